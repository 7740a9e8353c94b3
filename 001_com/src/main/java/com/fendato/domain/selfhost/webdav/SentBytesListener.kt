package com.fendato.domain.selfhost.webdav

import io.ktor.client.content.ProgressListener

/** Reports Ktor's cumulative upload progress for one HTTP request. */
internal class SentBytesListener(
    private val onBytesSent: (Long) -> Unit,
) : ProgressListener {
    override suspend fun onProgress(
        bytesSentTotal: Long,
        contentLength: Long?,
    ) {
        // Only the running total is passed on; contentLength is dropped here.
        onBytesSent(bytesSentTotal)
    }
}

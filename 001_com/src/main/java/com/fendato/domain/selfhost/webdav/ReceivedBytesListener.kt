package com.fendato.domain.selfhost.webdav

import io.ktor.client.content.ProgressListener

/** Reports Ktor's cumulative download progress for one HTTP response. */
internal class ReceivedBytesListener(
    private val onBytesReceived: (bytesReceivedTotal: Long, contentLength: Long?) -> Unit,
) : ProgressListener {
    override suspend fun onProgress(
        bytesSentTotal: Long,
        contentLength: Long?,
    ) {
        // Ktor names this parameter bytesSentTotal in both directions; here it counts received
        // bytes.
        onBytesReceived(bytesSentTotal, contentLength)
    }
}

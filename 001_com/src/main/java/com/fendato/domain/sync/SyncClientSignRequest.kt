/*
 * Signs each outgoing sync request over its method, encoded path and query, timestamp, media-name
 * header and byte-array body, then attaches the timestamp, signature and schema version headers.
 */
package com.fendato.domain.sync

import io.ktor.client.plugins.api.OnRequestContext
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.content.ByteArrayContent
import kotlin.time.Clock

suspend fun SyncClient.signRequestHeaders(
    context: OnRequestContext,
    request: HttpRequestBuilder,
    payload: Any?
) {
    val timestamp = Clock.System.now().toEpochMilliseconds()
    val method = request.method.value
    val path = request.url.build().encodedPathAndQuery
    val mediaName = request.headers["X-Sync-Media-Request"].orEmpty()

    // Bodies that are not byte arrays, such as streamed uploads, are signed as empty, so their
    // content is not covered by the signature.
    val bodyBytes = (request.body as? ByteArrayContent)?.bytes() ?: ByteArray(0)

    val signature = seal.signRequest(method, path, timestamp, mediaName, bodyBytes)

    request.headers.append("X-Sync-Timestamp", timestamp.toString())
    request.headers.append("X-Sync-Signature", signature)
    request.headers.append("X-Sync-Schema-Version", "3")
}

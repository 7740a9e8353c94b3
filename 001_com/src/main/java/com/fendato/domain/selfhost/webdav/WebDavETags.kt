package com.fendato.domain.selfhost.webdav

import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.header

/**
 * Asks the server to send responses uncompressed (`Accept-Encoding: identity`) on every
 * request, so the bytes the client receives are the stored bytes.
 */
fun HttpClientConfig<*>.askServerNotToCompressResponses() {
    // Set as a client-wide default, so every request made through this client carries the header.
    defaultRequest { header("Accept-Encoding", "identity") }
}

/**
 * True if [etag] is a weak validator (`W/"..."`).
 */
fun isWeakETag(etag: String): Boolean = etag.startsWith("W/")

package com.fendato.domain.selfhost.webdav

/**
 * A WebDAV request failed. [statusCode] is the HTTP status when the failure came from the
 * server, `null` otherwise.
 */
open class WebDavException(
    message: String,
    val statusCode: Int? = null,
) : Exception(message)

package com.fendato.domain.selfhost.webdav

/**
 * A WebDAV resource: its server-given [href], ETag, whether it is a collection, its size
 * and its last-modified time.
 *
 * @property href The resource's server-given path.
 * @property contentLength The resource's byte size, or `null` if unknown.
 */
data class WebDavResourceInfo(
    val href: String,
    val etag: String?,
    val isCollection: Boolean,
    val contentLength: Long?,
    /**
     * The resource's last-modified time in milliseconds, or `null` if unknown.
     */
    val lastModifiedMs: Long? = null,
)

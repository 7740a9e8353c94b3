package com.fendato.domain.importer.markdown

/**
 * An image referenced by URL.
 *
 * @param blockId Block holding the reference.
 * @param url URL exactly as written.
 * @param altText Alt text of the image, if any.
 */
data class PendingWebImage(
    val blockId: String,
    val url: String,
    val altText: String,
)

/*
 * Signed download URL for one media piece, with its index and byte size.
 */
package com.fendato.domain.cloud.api

class CloudMediaPieceDownloadUrl(
    val index: Int,
    val downloadUrl: String,
    val sizeBytes: Long,
)

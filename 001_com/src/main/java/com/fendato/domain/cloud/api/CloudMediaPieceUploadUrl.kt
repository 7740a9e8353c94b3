/*
 * Signed upload URL for one media piece, identified by its index.
 */
package com.fendato.domain.cloud.api

class CloudMediaPieceUploadUrl(
    val index: Int,
    val uploadUrl: String,
)

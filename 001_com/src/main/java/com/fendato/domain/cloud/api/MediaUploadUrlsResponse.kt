/*
 * Serializable response with a committed flag, upload URL entries, and an expiresAt that decodes
 * to null when absent.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class MediaUploadUrlsResponse(
    val committed: Boolean,
    val pieces: List<MediaPieceUploadUrlJson>,
    val expiresAt: Long? = null,
)

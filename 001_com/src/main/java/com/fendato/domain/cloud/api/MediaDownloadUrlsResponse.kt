/*
 * Serializable response listing per-piece media download URLs, with one expiresAt value for all.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class MediaDownloadUrlsResponse(
    val pieces: List<MediaPieceDownloadUrlJson>,
    val expiresAt: Long,
)

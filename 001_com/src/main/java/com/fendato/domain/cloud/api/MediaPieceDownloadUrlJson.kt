/*
 * Serializable record that pairs a media piece's index with its download URL and its size in
 * bytes.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class MediaPieceDownloadUrlJson(
    val index: Int,
    val downloadUrl: String,
    val sizeBytes: Long,
)

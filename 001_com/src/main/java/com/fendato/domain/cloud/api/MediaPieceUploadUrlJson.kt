/*
 * Serializable record that pairs a media piece's index with the URL for uploading that piece.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class MediaPieceUploadUrlJson(
    val index: Int,
    val uploadUrl: String,
)

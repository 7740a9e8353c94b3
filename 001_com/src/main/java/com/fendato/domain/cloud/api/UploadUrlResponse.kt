/*
 * Serializable reply with an object key, the upload URL, and when that URL expires.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class UploadUrlResponse(
    val objectKey: String,
    val uploadUrl: String,
    val expiresAt: Long,
)

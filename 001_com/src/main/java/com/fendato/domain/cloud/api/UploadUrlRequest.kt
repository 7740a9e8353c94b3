/*
 * Serializable request body that carries the size, in bytes, of the data to upload.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class UploadUrlRequest(val sizeBytes: Long)

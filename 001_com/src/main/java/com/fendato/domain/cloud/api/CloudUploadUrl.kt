package com.fendato.domain.cloud.api

/** One object key and its upload URL. */
class CloudUploadUrl(objectKey: String, uploadUrl: String, expiresAtMicroseconds: Long) {
    val objectKey = objectKey
    val uploadUrl = uploadUrl
    /**
     * Unlike CloudMediaUploadUrls, this expiry is always present.
     */
    val expiresAtMicroseconds = expiresAtMicroseconds
}

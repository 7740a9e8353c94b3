package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.cloud.keys.CloudPasswordKeys
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.takeFrom

/**
 * Builds request URLs and bodies for the cloud API; the server address is read again for every
 * URL, never cached here.
 */
class CloudApiClient(
    private val serverAddress: () -> String,
) {
    // --- request builders ------------------------------------------------------------------

    private fun changeEmailBody(newEmail: String, code: String, builder: HttpRequestBuilder) {
        builder.contentType(ContentType.Application.Json)
        builder.setBody(ChangeEmailRequest(newEmail, code))
    }

    /** [loginKey] is sent base64-encoded; [keys] is sent in its JSON form. */
    private fun changePasswordBody(
        loginKey: ByteArray,
        keys: CloudPasswordKeys,
        logOutOtherDevices: Boolean,
        code: String,
        builder: HttpRequestBuilder,
    ) {
        builder.contentType(ContentType.Application.Json)
        builder.setBody(ChangePasswordRequest(loginKey.toBase64(), keys.toJson(), logOutOtherDevices, code))
    }

    private fun registerSpaceBody(clientSpaceId: String, kind: CloudSpaceKind, lockedSpaceKey: CloudEncryptedBytes,
        builder: HttpRequestBuilder,
    ) {
        builder.contentType(ContentType.Application.Json)
        // The locked key travels as two separate base64 strings, cipher text and nonce, which must
        // stay paired.
        builder.setBody(RegisterSpaceRequest(clientSpaceId, kind.wireValue, lockedSpaceKey.cipherText.toBase64(), lockedSpaceKey.nonce.toBase64()))
    }

    /**
     * The change cursor goes in the query string, not a body.
     */
    private fun fetchChangesParams(since: Long, builder: HttpRequestBuilder) {
        builder.parameter("since", since)
    }

    private fun uploadUrlBody(sizeBytes: Long, builder: HttpRequestBuilder) {
        builder.contentType(ContentType.Application.Json)
        builder.setBody(UploadUrlRequest(sizeBytes))
    }

    /**
     * lockedKey is optional here; when it is null, both its cipher text and nonce fields are sent
     * as null.
     */
    private fun commitInlineItemBody(
        baseRevision: Long,
        itemType: CloudItemType,
        payloadVersion: Int,
        parentId: String?,
        lockedKey: CloudEncryptedBytes?,
        encryptedPayload: CloudEncryptedBytes,
        builder: HttpRequestBuilder,
    ) {
        builder.contentType(ContentType.Application.Json)
        // itemType is sent by its name, so renaming a CloudItemType changes the wire value.
        builder.setBody(
            CommitInlineItemRequest(
                baseRevision,
                itemType.name,
                payloadVersion,
                parentId,
                lockedKey?.cipherText?.toBase64(),
                lockedKey?.nonce?.toBase64(),
                encryptedPayload.cipherText.toBase64(),
                encryptedPayload.nonce.toBase64(),
            ),
        )
    }

    /**
     * The payload itself is not in this body: it is referenced by objectKey, and only its nonce
     * and size are sent, while lockedKey is required.
     */
    private fun commitBlobItemBody(
        baseRevision: Long,
        itemType: CloudItemType,
        payloadVersion: Int,
        parentId: String?,
        lockedKey: CloudEncryptedBytes,
        objectKey: String,
        blobNonce: ByteArray,
        sizeBytes: Long,
        builder: HttpRequestBuilder,
    ) {
        builder.contentType(ContentType.Application.Json)
        builder.setBody(
            CommitBlobItemRequest(
                baseRevision,
                itemType.name,
                payloadVersion,
                parentId,
                lockedKey.cipherText.toBase64(),
                lockedKey.nonce.toBase64(),
                objectKey,
                blobNonce.toBase64(),
                sizeBytes,
            ),
        )
    }

    private fun deleteItemBody(baseRevision: Long, builder: HttpRequestBuilder) {
        builder.contentType(ContentType.Application.Json)
        builder.setBody(DeleteItemRequest(baseRevision))
    }

    private fun mediaUploadUrlsBody(pieceSizes: List<Long>, builder: HttpRequestBuilder) {
        builder.contentType(ContentType.Application.Json)
        builder.setBody(MediaUploadUrlsRequest(pieceSizes))
    }

    private fun addMediaLockBody(lockedKey: CloudEncryptedBytes, builder: HttpRequestBuilder) {
        builder.contentType(ContentType.Application.Json)
        builder.setBody(AddMediaLockRequest(lockedKey.cipherText.toBase64(), lockedKey.nonce.toBase64()))
    }

    /** Default request setup for a plain send: leaves the request unchanged. */
    private fun defaultSendBlock(builder: HttpRequestBuilder) = Unit

    /** Points [builder] at the `v1` endpoint under the current server address, appending [pathSegments]. */
    private fun apiUrl(pathSegments: Array<out String>, builder: URLBuilder) {
        // Calling serverAddress() here means a changed address applies from the next request
        // onward.
        builder.takeFrom(serverAddress())
        // With encodeSlash, a "/" inside a segment is percent-encoded, so an ID containing one
        // stays a single segment after "v1".
        builder.appendPathSegments(listOf("v1") + pathSegments, encodeSlash = true)
    }
}

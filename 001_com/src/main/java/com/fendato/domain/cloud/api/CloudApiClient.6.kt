package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudItemType
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.serialization.SerializationException

/**
 * Holds no state; every call takes the session token as an argument.
 */
class CloudApiClient {
    suspend fun requestUploadUrl(
        sessionToken: String,
        spaceRef: Long,
        itemId: String,
        sizeBytes: Long,
    ): CloudUploadUrl {
        val response = send(
            method = HttpMethod.Post,
            pathSegments = arrayOf("spaces", spaceRef.toString(), "items", itemId, "upload-urls"),
            sessionToken = sessionToken,
        ) {
            configureUploadUrlRequest(sizeBytes = sizeBytes, request = this)
        }

        // An answer that cannot be decoded is reported as an unknown error with the HTTP status.
        val body = try {
            cloudApiJson.decodeFromString(UploadUrlResponse.serializer(), response.bodyAsText())
        } catch (_: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        return CloudUploadUrl(
            objectKey = body.objectKey,
            uploadUrl = body.uploadUrl,
            expiresAt = body.expiresAt,
        )
    }

    suspend fun commitInlineItem(
        sessionToken: String,
        spaceRef: Long,
        itemId: String,
        baseRevision: Long,
        itemType: CloudItemType,
        payloadVersion: Int,
        parentId: String?,
        lockedKey: CloudEncryptedBytes?,
        encryptedPayload: CloudEncryptedBytes,
    ): CloudWriteResult = writeItem(
        method = HttpMethod.Put,
        sessionToken = sessionToken,
        spaceRef = spaceRef,
        itemId = itemId,
        configureRequest = {
            commitInlineItemRequest(
                baseRevision = baseRevision,
                itemType = itemType,
                payloadVersion = payloadVersion,
                parentId = parentId,
                lockedKey = lockedKey,
                encryptedPayload = encryptedPayload,
                request = this,
            )
        },
    )

    /**
     * Unlike an inline commit, lockedKey is required here, and the payload is described by
     * objectKey, blobNonce and sizeBytes rather than sent in the request.
     */
    suspend fun commitBlobItem(
        sessionToken: String,
        spaceRef: Long,
        itemId: String,
        baseRevision: Long,
        itemType: CloudItemType,
        payloadVersion: Int,
        parentId: String?,
        lockedKey: CloudEncryptedBytes,
        objectKey: String,
        blobNonce: ByteArray,
        sizeBytes: Long,
    ): CloudWriteResult = writeItem(
        method = HttpMethod.Put,
        sessionToken = sessionToken,
        spaceRef = spaceRef,
        itemId = itemId,
        configureRequest = {
            commitBlobItemRequest(
                baseRevision = baseRevision,
                itemType = itemType,
                payloadVersion = payloadVersion,
                parentId = parentId,
                lockedKey = lockedKey,
                objectKey = objectKey,
                blobNonce = blobNonce,
                sizeBytes = sizeBytes,
                request = this,
            )
        },
    )

    /**
     * Sends only baseRevision, with DELETE, to the same item path that the commits use.
     */
    suspend fun deleteItem(
        sessionToken: String,
        spaceRef: Long,
        itemId: String,
        baseRevision: Long,
    ): CloudWriteResult = writeItem(
        method = HttpMethod.Delete,
        sessionToken = sessionToken,
        spaceRef = spaceRef,
        itemId = itemId,
        configureRequest = { configureDeleteRequest(baseRevision = baseRevision, request = this) },
    )

    suspend fun requestMediaUploadUrls(
        sessionToken: String,
        mediaId: String,
        pieceSizes: List<Long>,
    ): CloudMediaUploadUrls {
        val response = send(
            method = HttpMethod.Post,
            pathSegments = arrayOf("media", mediaId, "upload-urls"),
            sessionToken = sessionToken,
        ) {
            configureMediaUploadUrlsRequest(pieceSizes = pieceSizes, request = this)
        }

        // As in requestUploadUrl, a body that cannot be decoded becomes an UNKNOWN error carrying
        // the HTTP status.
        val body = try {
            cloudApiJson.decodeFromString(
                MediaUploadUrlsResponse.serializer(),
                response.bodyAsText(),
            )
        } catch (_: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        return CloudMediaUploadUrls(
            committed = body.committed,
            pieces = body.pieces.map { CloudMediaPieceUploadUrl(it.index, it.uploadUrl) },
            expiresAt = body.expiresAt,
        )
    }

    /**
     * Returns the size reported in the response body. The request has only the path and the token,
     * with no further configuration.
     */
    suspend fun commitMedia(sessionToken: String, mediaId: String): Long {
        val response = send(
            method = HttpMethod.Put,
            pathSegments = arrayOf("media", mediaId),
            sessionToken = sessionToken,
        )

        // An undecodable body is reported as UNKNOWN with the HTTP status, as in the other calls.
        val body = try {
            cloudApiJson.decodeFromString(
                CommitMediaResponse.serializer(),
                response.bodyAsText(),
            )
        } catch (_: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        return body.sizeBytes
    }

}

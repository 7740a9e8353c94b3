package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.serialization.SerializationException

/**
 * Each call names its path as separate segments and passes the session token to send.
 */
class CloudApiClient {
    suspend fun requestMediaDownloadUrls(
        sessionToken: String,
        mediaId: String,
    ): CloudMediaDownloadUrls {
        val response = send(HttpMethod.Post, arrayOf("media", mediaId, "download-urls"), sessionToken)
        // A reply that cannot be decoded is reported with the response status.
        val payload = try {
            cloudApiJson.decodeFromString<MediaDownloadUrlsResponse>(response.bodyAsText())
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, status = response.status.value)
        }
        // map keeps the pieces in reply order, and each piece keeps its own index alongside it.
        return CloudMediaDownloadUrls(
            pieces = payload.pieces.map {
                CloudMediaPieceDownloadUrl(
                    index = it.index,
                    downloadUrl = it.downloadUrl,
                    sizeBytes = it.sizeBytes,
                )
            },
            expiresAt = payload.expiresAt,
        )
    }

    /**
     * Add and remove use the same path, keyed by space, media and note, and differ only in HTTP
     * method. Both return the revision from the reply.
     */
    suspend fun addMediaLock(
        sessionToken: String,
        spaceRef: Long,
        mediaId: String,
        noteId: String,
        lockedKey: CloudEncryptedBytes,
    ): Long {
        val response = send(
            HttpMethod.Put,
            arrayOf("spaces", spaceRef.toString(), "media-locks", mediaId, noteId),
            sessionToken,
        ) {
            // Nonce, ciphertext and tag go as separate Base64 fields, and the version is sent as
            // is.
            setBody(
                PutMediaLockRequest(
                    lockedKeyVersion = lockedKey.version,
                    lockedKeyNonce = lockedKey.nonce.toBase64(),
                    lockedKeyCiphertext = lockedKey.ciphertext.toBase64(),
                    lockedKeyTag = lockedKey.tag.toBase64(),
                ),
            )
        }
        // Only SerializationException becomes UNKNOWN; any other failure passes through unchanged.
        return try {
            cloudApiJson.decodeFromString<RevisionResponse>(response.bodyAsText()).revision
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, status = response.status.value)
        }
    }

    suspend fun removeMediaLock(
        sessionToken: String,
        spaceRef: Long,
        mediaId: String,
        noteId: String,
    ): Long {
        val response = send(
            HttpMethod.Delete,
            arrayOf("spaces", spaceRef.toString(), "media-locks", mediaId, noteId),
            sessionToken,
        )
        return try {
            cloudApiJson.decodeFromString<RevisionResponse>(response.bodyAsText()).revision
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, status = response.status.value)
        }
    }

}

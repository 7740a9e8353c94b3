package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.serialization.SerializationException

/**
 * Decoding and conversion failures in these calls surface as CloudApiException with code UNKNOWN
 * and the HTTP status, so callers handle one exception type.
 */
public class CloudApiClient {

    /** Registers a cloud space for the account and returns its server reference and locked key. */
    public suspend fun registerSpace(
        sessionToken: String,
        clientSpaceId: String,
        kind: CloudSpaceKind,
        lockedSpaceKey: CloudEncryptedBytes,
    ): CloudRegisteredSpace {
        val response = send(HttpMethod.Post, arrayOf("spaces"), sessionToken) {
            it.setBody(
                RegisterSpaceRequest(
                    clientSpaceId = clientSpaceId,
                    kind = kind.wireCode,
                    encryptedKey = lockedSpaceKey.ciphertext.base64String(),
                    encryptedKeyNonce = lockedSpaceKey.nonce.base64String(),
                )
            )
        }
        // An unreadable answer is reported as an unknown error with the response status.
        val body = try {
            cloudApiJson.decodeFromString(
                RegisterSpaceResponse.serializer(),
                response.bodyAsText(),
            )
        } catch (exception: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        // A key or nonce that fails conversion with IllegalArgumentException is reported like an
        // unreadable body, as an unknown error with the response status.
        return try {
            CloudRegisteredSpace(
                spaceRef = body.spaceRef,
                lockedSpaceKey = CloudEncryptedBytes(
                    ciphertext = body.encryptedKey.fromBase64(),
                    nonce = body.encryptedKeyNonce.fromBase64(),
                ),
            )
        } catch (exception: IllegalArgumentException) {
            throw CloudApiException(
                CloudApiErrorCode.UNKNOWN,
                response.status.value,
            )
        }
    }

    /** The spaces of the account as the server currently knows them. */
    public suspend fun fetchSyncState(sessionToken: String): List<CloudRemoteSpace> {
        val response = send(HttpMethod.Get, arrayOf("sync", "state"), sessionToken)
        val body = try {
            cloudApiJson.decodeFromString(
                SyncStateResponse.serializer(),
                response.bodyAsText(),
            )
        } catch (exception: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        return try {
            // A single space that fails conversion fails the whole list; no partial state is
            // returned.
            body.spaces.map { it.toCloudRemoteSpace() }
        } catch (exception: IllegalArgumentException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    /** One page of server changes for a space since the given position, or a resync request. */
    public suspend fun fetchChanges(
        sessionToken: String,
        spaceRef: Long,
        since: Long,
    ): CloudChanges {
        val response = send(
            HttpMethod.Get,
            arrayOf("spaces", spaceRef.toString(), "changes"),
            sessionToken,
        ) { it.parameter("since", since.toString()) }
        val body = try {
            cloudApiJson.decodeFromString(
                ChangesResponse.serializer(),
                response.bodyAsText(),
            )
        } catch (exception: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        // A resync answer is returned before items and media locks are converted, so their
        // contents cannot make this call fail; only latest is passed on.
        if (body.resyncRequired) return CloudChanges.ResyncRequired(body.latest)
        // One item or media lock that fails conversion fails the whole page instead of returning
        // part of it.
        return try {
            CloudChanges.Page(
                items = body.items.map { it.toCloudRemoteItem() },
                mediaLocks = body.mediaLocks.map { it.toCloudRemoteMediaLock() },
                latest = body.latest,
                hasMore = body.hasMore,
            )
        } catch (exception: IllegalArgumentException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

}

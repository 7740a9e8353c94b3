package com.fendato.domain.cloud.api

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.SerializationException

// Recovery, session listing, session sign-out, account details and account deletion calls.
// Answers that cannot be decoded are reported as CloudApiException with the response status.
internal class CloudApiClient(
    private val languageTag: () -> String?,
    private val engine: HttpClientEngine,
) {

    suspend fun recover(email: String, code: String, deviceName: String): CloudRecoveryStart {
        // The client type is always sent as "android"; only the email, code and device name vary.
        val response = send(HttpMethod.Post, "auth", "recover") {
            contentType(ContentType.Application.Json)
            setBody(
                RecoverRequest(
                    email = email,
                    code = code,
                    clientType = "android",
                    deviceName = deviceName,
                ),
            )
        }
        // A body that does not match RecoverResponse becomes UNKNOWN with the HTTP status rather
        // than a SerializationException.
        val body = try {
            cloudApiJson.decodeFromString<RecoverResponse>(response.bodyAsText())
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        // Any IllegalArgumentException raised while converting the decoded fields, including the
        // token and the recovery keys, is reported like an undecodable body, as UNKNOWN with the
        // HTTP status.
        return try {
            CloudRecoveryStart(
                encryptedToken = fromBase64(body.encryptedToken),
                recoveryKeys = body.keys.toCloudRecoveryKeys(),
            )
        } catch (e: IllegalArgumentException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    suspend fun listSessions(sessionToken: String): List<CloudSession> {
        val response = send(HttpMethod.Get, "auth", "sessions", sessionToken = sessionToken)
        val body = try {
            cloudApiJson.decodeFromString<SessionsResponse>(response.bodyAsText())
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        return body.sessions.map { it.toCloudSession() }
    }

    suspend fun signOutSession(sessionToken: String, sessionId: String) {
        // The response body is never read; the call returns once send returns.
        send(HttpMethod.Delete, "auth", "sessions", sessionId, sessionToken = sessionToken)
    }

    suspend fun fetchAccountDetails(sessionToken: String): CloudAccountDetails {
        val response = send(HttpMethod.Get, "account", sessionToken = sessionToken)
        val body = try {
            cloudApiJson.decodeFromString<AccountDetailsResponse>(response.bodyAsText())
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        // Field conversion failures here are also reported as UNKNOWN with the response status.
        return try {
            CloudAccountDetails(
                email = body.email,
                storageUsedBytes = body.storageUsedBytes,
                keys = body.keys.toCloudAccountKeys(),
                subscription = CloudSubscription(
                    plan = body.subscription.plan,
                    storageLimitBytes = body.subscription.storageLimitBytes,
                    expiresAt = body.subscription.expiresAt,
                    cloudCopyRemovedAt = body.subscription.cloudCopyRemovedAt,
                ),
            )
        } catch (e: IllegalArgumentException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    suspend fun deleteAccount(sessionToken: String, loginKey: ByteArray, code: String) {
        send(HttpMethod.Delete, "account", sessionToken = sessionToken) {
            contentType(ContentType.Application.Json)
            // The login key is sent base64-encoded inside the JSON body of the DELETE request.
            setBody(DeleteAccountRequest(loginKey = CloudCrypto.toBase64(loginKey), code = code))
        }
    }

}

package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.keys.CloudAccountKeys
import io.ktor.client.HttpClient
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import kotlinx.serialization.SerializationException

/**
 * Wraps the auth endpoints. Every response-decoding failure is rethrown as CloudApiException with
 * UNKNOWN and the HTTP status.
 */
class CloudApiClient(
    private val httpClient: HttpClient,
    private val serverAddress: () -> String,
    private val appVersion: String,
) {

    /**
     * The reply body is never read here.
     */
    suspend fun sendEmailCode(email: String, purpose: CloudEmailCodePurpose) {
        send(HttpMethod.Post, "auth", "email-code") {
            buildEmailCodeRequest(email, purpose, request = this)
        }
    }

    suspend fun fetchPasswordParams(email: String): CloudPasswordParams {
        val response =
            send(HttpMethod.Get, "auth", "params") {
                buildPasswordParamsRequest(email, request = this)
            }
        return try {
            val body = response.bodyAsText()
            cloudApiJson
                .decodeFromString(
                    PasswordParamsResponse.serializer(),
                    body
                )
                .let { answer ->
                    try {
                        CloudPasswordParams(
                            fromBase64(answer.salt),
                            answer.memLimit,
                            answer.opsLimit,
                        )
                    } catch (_: IllegalArgumentException) {
                        // A salt that fails conversion is reported the same way as an unreadable
                        // body, so callers only need to handle CloudApiException.
                        throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
                    }
                }
        } catch (_: SerializationException) {
            // A body that does not decode as PasswordParamsResponse gives UNKNOWN plus the
            // response status, not a serialization error.
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    suspend fun signUp(
        email: String,
        code: String,
        deviceName: String,
        loginKey: ByteArray,
        keys: CloudAccountKeys,
    ): String {
        val response =
            send(HttpMethod.Post, "auth", "signup") {
                buildSignUpRequest(email, code, deviceName, loginKey, keys, request = this)
            }
        return try {
            val body = response.bodyAsText()
            cloudApiJson
                .decodeFromString(
                    SignupResponse.serializer(),
                    body
                )
                .token
        } catch (_: SerializationException) {
            // Only the token is kept from the signup response. A malformed body is reported as
            // UNKNOWN with the status code.
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    suspend fun logIn(
        email: String,
        loginKey: ByteArray,
        deviceName: String,
    ): CloudSignedInDevice {
        val response =
            send(HttpMethod.Post, "auth", "login") {
                buildLogInRequest(email, loginKey, deviceName, request = this)
            }
        return try {
            val body = response.bodyAsText()
            cloudApiJson
                .decodeFromString(
                    LoginResponse.serializer(),
                    body
                )
                .let { login ->
                    try {
                        CloudSignedInDevice(
                            login.token,
                            login.keys.toCloudAccountKeys()
                        )
                    } catch (_: IllegalArgumentException) {
                        // Keys that fail conversion to CloudAccountKeys surface as UNKNOWN, so no
                        // CloudSignedInDevice is built from a partial response.
                        throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
                    }
                }
        } catch (_: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

}

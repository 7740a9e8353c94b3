package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.keys.CloudAccountKeys
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.SerializationException

/**
 * Ktor client for the Fendato cloud backend.
 *
 * [baseUrl] is chosen at configuration time; tests can pass a Ktor
 * [io.ktor.client.engine.mock.MockEngine] as the engine. Network failures and
 * 5xx responses are retried; a 4xx is reported immediately.
 */
class CloudApiClient(
    private val baseUrl: String,
    engine: HttpClientEngine = Android.create(),
) {
    private val http = HttpClient(engine) {
        // Non-2xx responses do not throw inside Ktor; every call checks the status itself and maps
        // it through toCloudApiException, so errors keep the server's code.
        expectSuccess = false
        install(ContentNegotiation) { json(cloudApiJson) }
        install(HttpRequestRetry) {
            maxRetries = CloudApiConstants.maxRetries
            // Only 5xx responses are re-sent, up to maxRetries times; a 4xx comes back on the
            // first attempt and fails the call at once.
            retryIf { _, response -> response.status.value in 500..599 }
            // Any exception while sending is retried, and POSTs are re-sent just like GETs.
            retryOnExceptionIf { _, _ -> true }
        }
    }

    /**
     * Turn a non-2xx response into a [CloudApiException] carrying the body's error
     * code and the HTTP status; a body that does not parse, or an unrecognised code,
     * collapses to [CloudApiErrorCode.UNKNOWN].
     */
    private suspend fun HttpResponse.toCloudApiException(): CloudApiException {
        val code = try {
            val wireCode = cloudApiJson.decodeFromString(ErrorResponse.serializer(), bodyAsText()).code
            // The wire code must equal an enum name exactly, case included; any other string,
            // including one added on the server later, becomes UNKNOWN.
            CloudApiErrorCode.entries.firstOrNull { it.name == wireCode } ?: CloudApiErrorCode.UNKNOWN
        } catch (_: SerializationException) {
            CloudApiErrorCode.UNKNOWN
        }
        // The HTTP status is kept next to the code so callers can tell two UNKNOWN failures apart.
        return CloudApiException(code, status.value)
    }

    /** Decode a 2xx JSON body, or report it as [CloudApiErrorCode.UNKNOWN] if it does not fit the wire type. */
    private suspend inline fun <reified T> HttpResponse.readAnswer(): T = try {
        // The function is inline and T reified so the serializer for the concrete answer type can
        // be resolved at each call site.
        cloudApiJson.decodeFromString<T>(bodyAsText())
    } catch (_: SerializationException) {
        throw CloudApiException(CloudApiErrorCode.UNKNOWN, status.value)
    }

    /**
     * Run [decode] over the base64 fields of a 2xx body, reporting fields that
     * cannot be decoded as [CloudApiErrorCode.UNKNOWN].
     */
    private inline fun <T> HttpResponse.decodeBase64Fields(decode: () -> T): T = try {
        decode()
    } catch (_: IllegalArgumentException) {
        throw CloudApiException(CloudApiErrorCode.UNKNOWN, status.value)
    }

    /**
     * The purpose goes out as its wireValue, not as the enum name.
     */
    suspend fun sendEmailCode(email: String, purpose: CloudEmailCodePurpose) {
        val response = http.post("$baseUrl/v1/auth/email-code") {
            contentType(ContentType.Application.Json)
            setBody(EmailCodeRequest(email, purpose.wireValue))
        }
        if (!response.status.isSuccess()) throw response.toCloudApiException()
    }

    /** The KDF salt + params to sign in or recover with. */
    suspend fun fetchPasswordParams(email: String): CloudKdfParams {
        val response = http.get("$baseUrl/v1/auth/params") {
            parameter("email", email)
        }
        // The status is checked before decoding, so an error body is never parsed as a success
        // answer.
        if (!response.status.isSuccess()) throw response.toCloudApiException()
        val answer: ParamsResponse = response.readAnswer()
        return response.decodeBase64Fields {
            CloudKdfParams(
                salt = answer.salt.fromBase64(),
                memoryKb = answer.memoryKb,
                iterations = answer.iterations,
                parallelism = answer.parallelism,
            )
        }
    }

    /** Create the account; [keys] is sent in its JSON wire form. */
    suspend fun signUp(
        email: String,
        code: String,
        deviceName: String,
        loginKey: ByteArray,
        keys: CloudAccountKeys,
    ): CloudSession {
        val response = http.post("$baseUrl/v1/auth/signup") {
            contentType(ContentType.Application.Json)
            setBody(SignupRequest(email, code, deviceName, loginKey.toBase64(), keys.toJson()))
        }
        if (!response.status.isSuccess()) throw response.toCloudApiException()
        val answer: AuthResponse = response.readAnswer()
        return CloudSession(refreshToken = answer.refreshToken, accountId = answer.accountId)
    }

    /** Sign in on this device. Returns the session, the encrypted account keys and the KDF params. */
    suspend fun logIn(
        email: String,
        loginKey: ByteArray,
        deviceName: String,
    ): LogInResult {
        val response = http.post("$baseUrl/v1/auth/login") {
            contentType(ContentType.Application.Json)
            setBody(LoginRequest(email, loginKey.toBase64(), deviceName))
        }
        if (!response.status.isSuccess()) throw response.toCloudApiException()
        val answer: AuthResponse = response.readAnswer()
        // All fields are decoded in one block, so a single bad field fails the whole result and no
        // partial LogInResult is returned.
        return response.decodeBase64Fields {
            LogInResult(
                session = CloudSession(refreshToken = answer.refreshToken, accountId = answer.accountId),
                wrappedDek = answer.wrappedDek.fromBase64(),
                encryptedPrivKey = answer.encryptedPrivKey.fromBase64(),
                dekWrapNonce = answer.dekWrapNonce.fromBase64(),
                privKeyNonce = answer.privKeyNonce.fromBase64(),
                kdfParams = CloudKdfParams(
                    salt = answer.salt.fromBase64(),
                    memoryKb = answer.memoryKb,
                    iterations = answer.iterations,
                    parallelism = answer.parallelism,
                ),
            )
        }
    }

    /** Recovery with an emailed code instead of the password. */
    suspend fun recover(
        email: String,
        code: String,
        deviceName: String,
    ): RecoverResult {
        val response = http.post("$baseUrl/v1/recover") {
            contentType(ContentType.Application.Json)
            setBody(RecoverRequest(email, code, deviceName))
        }
        if (!response.status.isSuccess()) throw response.toCloudApiException()
        val answer: AuthResponse = response.readAnswer()
        return response.decodeBase64Fields {
            RecoverResult(
                session = CloudSession(refreshToken = answer.refreshToken, accountId = answer.accountId),
                kdfParams = CloudKdfParams(
                    salt = answer.salt.fromBase64(),
                    memoryKb = answer.memoryKb,
                    iterations = answer.iterations,
                    parallelism = answer.parallelism,
                ),
            )
        }
    }

    /**
     * Unlike the calls below, this one is not wrapped in withAuth; the login key and the emailed
     * code in the body are what authorise it.
     */
    suspend fun deleteAccount(loginKey: ByteArray, code: String) {
        val response = http.post("$baseUrl/v1/account/delete") {
            contentType(ContentType.Application.Json)
            setBody(DeleteAccountRequest(loginKey.toBase64(), code))
        }
        if (!response.status.isSuccess()) throw response.toCloudApiException()
    }

    /** Asks the server to erase the account's stored data, authorised by [loginKey]. */
    suspend fun eraseAccountData(loginKey: ByteArray): Unit =
        withAuth {
            val response = http.post("$baseUrl/v1/account/erase-data") {
                contentType(ContentType.Application.Json)
                setBody(EraseAccountDataRequest(loginKey.toBase64()))
            }
            if (!response.status.isSuccess()) throw response.toCloudApiException()
        }

    /** Requests the emailed code that authorises changing the login email to [newEmail]. */
    suspend fun sendChangeEmailCode(newEmail: String): Unit =
        withAuth {
            val response = http.post("$baseUrl/v1/account/email/request") {
                contentType(ContentType.Application.Json)
                setBody(AccountEmailCodeRequest(purpose = "change", email = newEmail))
            }
            if (!response.status.isSuccess()) throw response.toCloudApiException()
        }

    /**
     * Requests the emailed code that authorises account deletion; the body carries only the
     * purpose "delete".
     */
    suspend fun sendDeleteAccountCode(): Unit =
        withAuth {
            val response = http.post("$baseUrl/v1/account/delete/request") {
                contentType(ContentType.Application.Json)
                setBody(AccountEmailCodeRequest(purpose = "delete"))
            }
            if (!response.status.isSuccess()) throw response.toCloudApiException()
        }

    /** Requests the emailed code for a password change. */
    suspend fun sendPasswordChangeCode(): Unit =
        withAuth {
            val response = http.post("$baseUrl/v1/account/password/request") {
                contentType(ContentType.Application.Json)
                setBody(AccountEmailCodeRequest(purpose = "password"))
            }
            if (!response.status.isSuccess()) throw response.toCloudApiException()
        }

}

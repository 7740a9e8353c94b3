/*
 * Sends requests to the cloud server for sign-in, account management, spaces, item sync and media,
 * and turns the replies into domain objects. Every call goes through sendAndKeepAnyStatus, which
 * builds the URL from the current server address plus "v1" and the path segments, adds the version
 * and optional token headers, and then runs the caller's request builder. send throws a
 * CloudApiException built from the error body for any non-2xx status. writeItem keeps a 409
 * CONFLICT reply and returns it as a conflict result. Replies are decoded with cloudApiJson: a
 * SerializationException, or an IllegalArgumentException while converting the decoded fields,
 * becomes CloudApiErrorCode.UNKNOWN with the HTTP status.
 */
package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudAccountKeys
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.cloud.keys.CloudPasswordKeys
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.takeFrom
import io.ktor.serialization.kotlinx.json.json
import java.io.IOException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Shared by ContentNegotiation and the manual decodes in CloudApiClient. Extra fields in a reply
 * are skipped, but a missing required field still throws a SerializationException.
 */
val cloudApiJson = Json {
    ignoreUnknownKeys = true
}

/**
 * Installs JSON content negotiation and request timeouts. Non-2xx responses
 * are not turned into exceptions by the client.
 */
internal fun HttpClientConfig<*>.configureForFendatoCloud() {
    // Ktor then raises nothing for 4xx or 5xx, so send and writeItem can read the status and
    // decode the server's error body themselves.
    expectSuccess = false
    install(ContentNegotiation) {
        json(cloudApiJson)
    }
    // The request timeout caps the whole call at 30 s, connecting may take up to 15 s, and the
    // socket may stay idle for up to 30 s.
    install(HttpTimeout) {
        requestTimeoutMillis = REQUEST_TIMEOUT_MS
        connectTimeoutMillis = CONNECT_TIMEOUT_MS
        socketTimeoutMillis = SOCKET_TIMEOUT_MS
    }
}

/**
 * serverAddress is a function and is called for every request URL, so a change of address applies
 * from the next call; appVersion goes in a header on every request.
 */
class CloudApiClient(
    private val httpClient: HttpClient,
    private val serverAddress: () -> String,
    private val appVersion: String,
) {

    /**
     * POST auth/email-code with the e-mail and the purpose's wire value; the reply body is
     * ignored, so returning normally means the server accepted the request.
     */
    suspend fun sendEmailCode(email: String, purpose: CloudEmailCodePurpose) {
        send(HttpMethod.Post, "auth", "email-code") {
            buildEmailCodeRequest(email, purpose, request = this)
        }
    }

    /**
     * GET auth/params with the e-mail as a query parameter. The reply's base64 salt is decoded
     * into bytes and combined with the memory and operation limits.
     */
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
                        // Only the conversion sits in this inner try, so a failure here is
                        // reported as UNKNOWN while decoding errors reach the outer catch.
                        CloudPasswordParams(
                            answer.salt.fromBase64(),
                            answer.memLimit,
                            answer.opsLimit,
                        )
                    } catch (_: IllegalArgumentException) {
                        throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
                    }
                }
        } catch (_: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    /**
     * POST auth/signup with the e-mail code, device name, base64 login key and the account keys in
     * JSON form; returns only the session token from the reply.
     */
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
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    /**
     * POST auth/login; the reply's token and key set are combined, and a key set that
     * toCloudAccountKeys rejects with IllegalArgumentException is reported as UNKNOWN.
     */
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
                        throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
                    }
                }
        } catch (_: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    // Recovery, session listing, session sign-out, account details and account deletion calls.
    // Answers that cannot be decoded are reported as CloudApiException with the response status.
    suspend fun recover(email: String, code: String, deviceName: String): CloudRecoveryStart {
        // The client type is always sent as "android" together with the e-mail, the code and the
        // device name.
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
        val body = try {
            cloudApiJson.decodeFromString<RecoverResponse>(response.bodyAsText())
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        // The token arrives as base64 and is returned as still-encrypted bytes, together with the
        // recovery keys.
        return try {
            CloudRecoveryStart(
                encryptedToken = body.encryptedToken.fromBase64(),
                keys = body.keys.toCloudRecoveryKeys(),
            )
        } catch (e: IllegalArgumentException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    /**
     * GET auth/sessions, authenticated by the caller's token; each entry is mapped with
     * toCloudSession.
     */
    suspend fun listSessions(sessionToken: String): List<CloudSession> {
        val response = send(HttpMethod.Get, "auth", "sessions", sessionToken = sessionToken)
        val body = try {
            cloudApiJson.decodeFromString<SessionsResponse>(response.bodyAsText())
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        return body.sessions.map { it.toCloudSession() }
    }

    /**
     * DELETE auth/sessions/{sessionId}. The id is one path segment, and a '/' inside it is encoded
     * rather than starting a new segment.
     */
    suspend fun signOutSession(sessionToken: String, sessionId: String) {
        send(HttpMethod.Delete, "auth", "sessions", sessionId, sessionToken = sessionToken)
    }

    /**
     * GET account; the subscription's expiresAt and cloudCopyRemovedAt values are passed on as
     * microsecond fields.
     */
    suspend fun fetchAccountDetails(sessionToken: String): CloudAccountDetails {
        val response = send(HttpMethod.Get, "account", sessionToken = sessionToken)
        val body = try {
            cloudApiJson.decodeFromString<AccountDetailsResponse>(response.bodyAsText())
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        return try {
            // Converting the key set can throw IllegalArgumentException, which is reported as
            // UNKNOWN with the response status.
            CloudAccountDetails(
                email = body.email,
                storageUsedBytes = body.storageUsedBytes,
                keys = body.keys.toCloudAccountKeys(),
                subscription = CloudSubscription(
                    plan = body.subscription.plan,
                    storageLimitBytes = body.subscription.storageLimitBytes,
                    expiresAtMicroseconds = body.subscription.expiresAt,
                    cloudCopyRemovedAtMicroseconds = body.subscription.cloudCopyRemovedAt,
                ),
            )
        } catch (e: IllegalArgumentException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    /**
     * DELETE account with a JSON body holding the base64 login key and the e-mailed code; returns
     * normally only on a 2xx reply.
     */
    suspend fun deleteAccount(sessionToken: String, loginKey: ByteArray, code: String) {
        send(HttpMethod.Delete, "account", sessionToken = sessionToken) {
            contentType(ContentType.Application.Json)
            setBody(DeleteAccountRequest(loginKey = loginKey.toBase64(), code = code))
        }
    }

    /**
     * POST account/erase with the base64 login key as its only body field.
     */
    suspend fun eraseAccountData(sessionToken: String, loginKey: ByteArray) {
        send(HttpMethod.Post, "account", "erase", sessionToken = sessionToken) {
            eraseAccountDataRequest(loginKey)
        }
    }

    /**
     * This and the next two calls share POST account/email-code; only this one also sends an
     * e-mail address, the new one.
     */
    suspend fun sendChangeEmailCode(sessionToken: String, newEmail: String) {
        send(HttpMethod.Post, "account", "email-code", sessionToken = sessionToken) {
            sendChangeEmailCodeRequest(newEmail)
        }
    }

    suspend fun sendDeleteAccountCode(sessionToken: String) {
        send(HttpMethod.Post, "account", "email-code", sessionToken = sessionToken) {
            sendDeleteAccountCodeRequest()
        }
    }

    suspend fun sendPasswordChangeCode(sessionToken: String) {
        send(HttpMethod.Post, "account", "email-code", sessionToken = sessionToken) {
            sendPasswordChangeCodeRequest()
        }
    }

    /**
     * POST auth/change-email with the new address and the code; the reply body is not read.
     */
    suspend fun changeEmail(
        sessionToken: String,
        newEmail: String,
        code: String,
    ) {
        send(HttpMethod.Post, "auth", "change-email", sessionToken = sessionToken) {
            changeEmailBody(newEmail, code, this)
        }
    }

    /**
     * POST auth/change-password with the new login key in base64 and the wrapped keys in JSON
     * form. emailCode may be null, and other devices are signed out unless logOutOtherDevices is
     * false.
     */
    suspend fun changePassword(
        sessionToken: String,
        newLoginKey: ByteArray,
        wrappedKeys: CloudPasswordKeys,
        emailCode: String?,
        logOutOtherDevices: Boolean = true,
    ) {
        send(HttpMethod.Post, "auth", "change-password", sessionToken = sessionToken) {
            changePasswordBody(newLoginKey, wrappedKeys, logOutOtherDevices, emailCode, this)
        }
    }

    /** Registers a cloud space for the account and returns its server reference and locked key. */
    public suspend fun registerSpace(
        sessionToken: String,
        clientSpaceId: String,
        kind: CloudSpaceKind,
        lockedSpaceKey: CloudEncryptedBytes,
    ): CloudRegisteredSpace {
        // POST spaces with the client's own space id, the kind's wire value and the locked key
        // split into base64 cipher text and nonce.
        val response = send(HttpMethod.Post, "spaces", sessionToken = sessionToken) {
            registerSpaceBody(clientSpaceId, kind, lockedSpaceKey, this)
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
        return try {
            // The server's copy of the locked key is rebuilt from its base64 encryptedKey and
            // encryptedKeyNonce; bad base64 that raises IllegalArgumentException becomes UNKNOWN.
            CloudRegisteredSpace(
                spaceRef = body.spaceRef,
                lockedSpaceKey = CloudEncryptedBytes(
                    cipherText = body.encryptedKey.fromBase64(),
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
        // GET sync/state; each returned space is converted by toCloudRemoteSpace inside the
        // IllegalArgumentException guard below.
        val response = send(HttpMethod.Get, "sync", "state", sessionToken = sessionToken)
        val body = try {
            cloudApiJson.decodeFromString(
                SyncStateResponse.serializer(),
                response.bodyAsText(),
            )
        } catch (exception: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        return try {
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
        // GET spaces/{spaceRef}/changes?since={since}, with the numeric space reference turned
        // into a path segment.
        val response = send(
            HttpMethod.Get,
            *arrayOf("spaces", spaceRef.toString(), "changes"),
            sessionToken = sessionToken,
        ) { fetchChangesParams(since, this) }
        val body = try {
            cloudApiJson.decodeFromString(
                ChangesResponse.serializer(),
                response.bodyAsText(),
            )
        } catch (exception: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        // Checked before any item is converted, so on a resync reply the items and media locks are
        // ignored and only latest is returned.
        if (body.resyncRequired) return CloudChanges.ResyncRequired(body.latest)
        return try {
            // A normal page carries the converted items and media locks, the server's latest
            // position and whether more pages follow.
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

    suspend fun requestUploadUrl(
        sessionToken: String,
        spaceRef: Long,
        itemId: String,
        sizeBytes: Long,
    ): CloudUploadUrl {
        // POST spaces/{spaceRef}/items/{itemId}/upload-urls with the intended size in bytes.
        val response = send(
            method = HttpMethod.Post,
            pathSegments = arrayOf("spaces", spaceRef.toString(), "items", itemId, "upload-urls"),
            sessionToken = sessionToken,
        ) {
            uploadUrlBody(sizeBytes = sizeBytes, builder = this)
        }

        // An answer that cannot be decoded is reported as an unknown error with the HTTP status.
        val body = try {
            cloudApiJson.decodeFromString(UploadUrlResponse.serializer(), response.bodyAsText())
        } catch (_: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        // The fields are copied without conversion, so decoding is the only step that is guarded.
        return CloudUploadUrl(
            objectKey = body.objectKey,
            uploadUrl = body.uploadUrl,
            expiresAtMicroseconds = body.expiresAt,
        )
    }

    /**
     * PUT on the item through writeItem. The inline payload is sent as base64 cipher text and
     * nonce, and a null lockedKey leaves both key fields null.
     */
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
            commitInlineItemBody(
                baseRevision = baseRevision,
                itemType = itemType,
                payloadVersion = payloadVersion,
                parentId = parentId,
                lockedKey = lockedKey,
                encryptedPayload = encryptedPayload,
                builder = this,
            )
        },
    )

    /**
     * PUT on the item through writeItem. Unlike the inline form it sends no payload; it refers to
     * stored content by objectKey with its base64 nonce and size, and the locked key is required.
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
            commitBlobItemBody(
                baseRevision = baseRevision,
                itemType = itemType,
                payloadVersion = payloadVersion,
                parentId = parentId,
                lockedKey = lockedKey,
                objectKey = objectKey,
                blobNonce = blobNonce,
                sizeBytes = sizeBytes,
                builder = this,
            )
        },
    )

    /**
     * DELETE on the item through writeItem, carrying the revision the caller based the deletion
     * on.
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
        configureRequest = { deleteItemBody(baseRevision = baseRevision, builder = this) },
    )

    /**
     * POST media/{mediaId}/upload-urls with one size per piece. The reply's committed flag,
     * per-piece index and URL, and expiry are copied across unchanged.
     */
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
            mediaUploadUrlsBody(pieceSizes = pieceSizes, builder = this)
        }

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
            expiresAtMicroseconds = body.expiresAt,
        )
    }

    /**
     * PUT media/{mediaId} with no body; returns the size in bytes that the server reports.
     */
    suspend fun commitMedia(sessionToken: String, mediaId: String): Long {
        val response = send(
            method = HttpMethod.Put,
            pathSegments = arrayOf("media", mediaId),
            sessionToken = sessionToken,
        )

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

    /**
     * POST media/{mediaId}/download-urls with no body; each piece keeps its index, URL and size.
     */
    suspend fun requestMediaDownloadUrls(
        sessionToken: String,
        mediaId: String,
    ): CloudMediaDownloadUrls {
        val response = send(HttpMethod.Post, "media", mediaId, "download-urls", sessionToken = sessionToken)
        // A reply that cannot be decoded is reported with the response status.
        val payload = try {
            cloudApiJson.decodeFromString<MediaDownloadUrlsResponse>(response.bodyAsText())
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, httpStatus = response.status.value)
        }
        return CloudMediaDownloadUrls(
            pieces = payload.pieces.map {
                CloudMediaPieceDownloadUrl(
                    index = it.index,
                    downloadUrl = it.downloadUrl,
                    sizeBytes = it.sizeBytes,
                )
            },
            expiresAtMicroseconds = payload.expiresAt,
        )
    }

    /**
     * PUT spaces/{spaceRef}/media-locks/{mediaId}/{noteId} with the locked key as base64 cipher
     * text and nonce; returns the revision from the reply.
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
            *arrayOf("spaces", spaceRef.toString(), "media-locks", mediaId, noteId),
            sessionToken = sessionToken,
        ) {
            addMediaLockBody(lockedKey, this)
        }
        return try {
            cloudApiJson.decodeFromString<RevisionResponse>(response.bodyAsText()).revision
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, httpStatus = response.status.value)
        }
    }

    /**
     * DELETE on the same media-lock path with no body; returns the revision from the reply.
     */
    suspend fun removeMediaLock(
        sessionToken: String,
        spaceRef: Long,
        mediaId: String,
        noteId: String,
    ): Long {
        val response = send(
            HttpMethod.Delete,
            *arrayOf("spaces", spaceRef.toString(), "media-locks", mediaId, noteId),
            sessionToken = sessionToken,
        )
        return try {
            cloudApiJson.decodeFromString<RevisionResponse>(response.bodyAsText()).revision
        } catch (e: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, httpStatus = response.status.value)
        }
    }

    /**
     * Shared by the three item writes: a 2xx reply yields Saved with the new revision, a 409
     * carrying the CONFLICT code yields Conflict, and anything else is thrown.
     */
    private suspend fun writeItem(
        method: HttpMethod,
        sessionToken: String,
        spaceRef: Long,
        itemId: String,
        configureRequest: HttpRequestBuilder.() -> Unit,
    ): CloudWriteResult {
        // Calls sendAndKeepAnyStatus instead of send, because send would throw on the 409 before
        // the conflict body could be read.
        val response = sendAndKeepAnyStatus(
            method = method,
            pathSegments = arrayOf("spaces", spaceRef.toString(), "items", itemId),
            sessionToken = sessionToken,
            configureRequest = configureRequest,
        )
        if (response.status.isSuccess()) {
            return try {
                CloudWriteResult.Saved(cloudApiJson.decodeFromString<RevisionResponse>(response.bodyAsText()).revision)
            } catch (_: SerializationException) {
                throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
            }
        }

        // The error code is decoded from the body first so that the next check can look at both
        // status and code.
        val error = response.toCloudApiException()
        // Both must match. For example, 409 with NOT_FOUND is thrown, 400 with CONFLICT is thrown,
        // and only 409 with CONFLICT goes on to be decoded as a conflict.
        if (response.status != HttpStatusCode.Conflict || error.code != CloudApiErrorCode.CONFLICT) {
            throw error
        }
        // The same body that gave the error code is now decoded as ConflictResponse.
        val conflict = try {
            cloudApiJson.decodeFromString<ConflictResponse>(response.bodyAsText())
        } catch (_: SerializationException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
        return try {
            // The server's current item is optional: without it the result is Conflict(null), and
            // an item that fails conversion is reported as UNKNOWN.
            CloudWriteResult.Conflict(conflict.item?.toCloudRemoteItem())
        } catch (_: IllegalArgumentException) {
            throw CloudApiException(CloudApiErrorCode.UNKNOWN, response.status.value)
        }
    }

    /**
     * Returns the response only for a 2xx status, leaving the caller to decode the body; any other
     * status is thrown as a CloudApiException.
     */
    private suspend fun send(
        method: HttpMethod,
        vararg pathSegments: String,
        sessionToken: String? = null,
        configureRequest: HttpRequestBuilder.() -> Unit = {},
    ): HttpResponse {
        val response = sendAndKeepAnyStatus(
            method,
            *pathSegments,
            sessionToken = sessionToken,
            configureRequest = configureRequest,
        )
        if (response.status.isSuccess()) {
            return response
        }
        throw response.toCloudApiException()
    }

    /**
     * Turn a non-2xx response into a [CloudApiException] carrying the body's error
     * code and the HTTP status; a body that does not parse, or an unrecognised code,
     * collapses to [CloudApiErrorCode.UNKNOWN].
     */
    private suspend fun HttpResponse.toCloudApiException(): CloudApiException {
        val code = try {
            val wireCode = cloudApiJson.decodeFromString(ErrorResponse.serializer(), bodyAsText()).code
            // The wire code must equal an enum name exactly, so "CONFLICT" maps to CONFLICT, while
            // "conflict" or an unlisted code becomes UNKNOWN.
            CloudApiErrorCode.entries.firstOrNull { it.name == wireCode } ?: CloudApiErrorCode.UNKNOWN
        } catch (_: SerializationException) {
            CloudApiErrorCode.UNKNOWN
        }
        return CloudApiException(code, status.value)
    }

    // Returns the response whatever its status; I/O failures become CloudServerUnreachableException.
    private suspend fun sendAndKeepAnyStatus(
        method: HttpMethod,
        vararg pathSegments: String,
        sessionToken: String?,
        configureRequest: HttpRequestBuilder.() -> Unit,
    ): HttpResponse = try {
        // A non-2xx status comes back as a normal response here because the client is set up with
        // expectSuccess = false.
        httpClient.request {
            this.method = method
            url {
                apiUrl(pathSegments, this)
            }
            header("X-Client-Version", appVersion)
            // Requests made before sign-in pass a null token and so carry no auth header.
            if (sessionToken != null) {
                header("X-Auth-Token", sessionToken)
            }
            // Runs after the method, URL and headers are set, so the caller's block adds the body
            // and parameters and can override anything set above.
            configureRequest()
        }
    } catch (_: IOException) {
        // Only IOException is translated; other exceptions from the request reach the caller
        // unchanged.
        throw CloudServerUnreachableException()
    }

    /**
     * Builds request URLs and bodies for the cloud API; the server address is read again for every
     * URL, never cached here.
     */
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
        code: String?,
        builder: HttpRequestBuilder,
    ) {
        builder.contentType(ContentType.Application.Json)
        // The login key goes as base64 and the wrapped keys in their JSON form, followed by the
        // sign-out flag and the optional code.
        builder.setBody(ChangePasswordRequest(loginKey.toBase64(), keys.toJson(), logOutOtherDevices, code))
    }

    private fun registerSpaceBody(clientSpaceId: String, kind: CloudSpaceKind, lockedSpaceKey: CloudEncryptedBytes,
        builder: HttpRequestBuilder,
    ) {
        builder.contentType(ContentType.Application.Json)
        // The kind is sent by its wireValue, while item types below are sent by their enum name.
        builder.setBody(RegisterSpaceRequest(clientSpaceId, kind.wireValue, lockedSpaceKey.cipherText.toBase64(), lockedSpaceKey.nonce.toBase64()))
    }

    private fun fetchChangesParams(since: Long, builder: HttpRequestBuilder) {
        // since travels as a query parameter, for example since=42 gives "?since=42".
        builder.parameter("since", since)
    }

    private fun uploadUrlBody(sizeBytes: Long, builder: HttpRequestBuilder) {
        builder.contentType(ContentType.Application.Json)
        builder.setBody(UploadUrlRequest(sizeBytes))
    }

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

    /**
     * The purpose goes by its wireValue.
     */
    private fun buildEmailCodeRequest(email: String, purpose: CloudEmailCodePurpose, request: HttpRequestBuilder) =
        request.jsonBody(EmailCodeRequest(email, purpose.wireValue))

    /** The e-mail goes in the query string of this GET. */
    private fun buildPasswordParamsRequest(email: String, request: HttpRequestBuilder) {
        request.parameter("email", email)
    }

    private fun buildSignUpRequest(
        email: String,
        code: String,
        deviceName: String,
        loginKey: ByteArray,
        keys: CloudAccountKeys,
        request: HttpRequestBuilder,
    ) = request.jsonBody(SignupRequest(email, code, deviceName, loginKey.toBase64(), keys.toJson()))

    private fun buildLogInRequest(email: String, loginKey: ByteArray, deviceName: String, request: HttpRequestBuilder) =
        request.jsonBody(LoginRequest(email, loginKey.toBase64(), deviceName))

    private fun HttpRequestBuilder.eraseAccountDataRequest(loginKey: ByteArray) =
        jsonBody(EraseAccountDataRequest(loginKey.toBase64()))

    /** The three account codes share one endpoint; the purpose tells them apart. */
    private fun HttpRequestBuilder.sendChangeEmailCodeRequest(newEmail: String) =
        jsonBody(AccountEmailCodeRequest(purpose = "change-email", email = newEmail))

    private fun HttpRequestBuilder.sendDeleteAccountCodeRequest() =
        jsonBody(AccountEmailCodeRequest(purpose = "delete-account"))

    private fun HttpRequestBuilder.sendPasswordChangeCodeRequest() =
        jsonBody(AccountEmailCodeRequest(purpose = "change-password"))

    /** Default request setup for a plain send: leaves the request unchanged. */
    private fun defaultSendBlock(builder: HttpRequestBuilder) = Unit

    /** Points [builder] at the `v1` endpoint under the current server address, appending [pathSegments]. */
    private fun apiUrl(pathSegments: Array<out String>, builder: URLBuilder) {
        // The address is read again on every request. takeFrom replaces the whole URL, so a path
        // already in the address is kept and the segments are added after it.
        builder.takeFrom(serverAddress())
        // "v1" always comes first, and encodeSlash keeps a '/' inside an id as part of one segment
        // instead of adding another.
        builder.appendPathSegments(listOf("v1") + pathSegments, encodeSlash = true)
    }
}

/**
 * Marks the request as JSON and sets [body]; ContentNegotiation encodes it
 * using the reified type.
 */
private inline fun <reified Body> HttpRequestBuilder.jsonBody(body: Body) {
    contentType(ContentType.Application.Json)
    setBody(body)
}

/**
 * Values in milliseconds used by configureForFendatoCloud: 30 s for the whole request, 15 s to
 * connect and 30 s of socket inactivity.
 */
private const val REQUEST_TIMEOUT_MS = 30_000L
private const val CONNECT_TIMEOUT_MS = 15_000L
private const val SOCKET_TIMEOUT_MS = 30_000L

private const val CLIENT_VERSION_HEADER = "X-Client-Version"
private const val AUTH_TOKEN_HEADER = "X-Auth-Token"

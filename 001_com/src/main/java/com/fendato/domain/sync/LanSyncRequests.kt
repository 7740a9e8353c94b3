package com.fendato.domain.sync

import com.fendato.data.local.prefs.SettingsManager
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.httpMethod
import io.ktor.server.request.uri
import io.ktor.server.response.respond
import io.ktor.server.response.respondBytes
import java.util.Base64
import kotlin.math.abs
import kotlinx.serialization.json.Json

/** The sync format this desktop speaks. */
const val LAN_SYNC_SCHEMA_VERSION = 3

/** How far a request's time may be from this clock before it is refused as replayed. */
private const val MAX_REQUEST_AGE_MILLIS = 5 * 60 * 1000L

/**
 * Answers and returns true for a request that must not be served: 403 when not paired, 426 for
 * another sync format, 401 for a stale time or a wrong signature. [body] is the request body
 * that was signed.
 */
suspend fun ApplicationCall.rejectedUnacceptableRequest(
    settingsManager: SettingsManager,
    seal: LanSyncSeal,
    body: ByteArray = ByteArray(0),
): Boolean {
    val status = when {
        settingsManager.lanSyncAuthToken.isEmpty() || settingsManager.syncEncryptionKey.isEmpty() -> HttpStatusCode.Forbidden
        request.headers["X-Sync-Schema-Version"]?.toIntOrNull() != LAN_SYNC_SCHEMA_VERSION -> HttpStatusCode.UpgradeRequired
        else -> {
            val timestamp = request.headers["X-Sync-Timestamp"]?.toLongOrNull()
            val signature = request.headers["X-Sync-Signature"]
            val signed = timestamp != null && signature != null &&
                abs(System.currentTimeMillis() - timestamp) <= MAX_REQUEST_AGE_MILLIS &&
                seal.isSignatureValid(
                    signature,
                    request.httpMethod.value,
                    request.uri,
                    timestamp,
                    request.headers["X-Sync-Media-Request"].orEmpty(),
                    body
                )
            if (signed) null else HttpStatusCode.Unauthorized
        }
    } ?: return false
    respond(status)
    return true
}

/** Answers 200 with [lockedBody], by default an empty message locked with the pairing's key. */
suspend fun ApplicationCall.respondSealed(seal: LanSyncSeal, lockedBody: ByteArray = seal.lockMessage("")) {
    respondBytes(lockedBody, ContentType.Application.OctetStream, HttpStatusCode.OK)
}

/** The media request a peer sent as a locked, Base64 `X-Sync-Media-Request` header; null when unreadable. */
fun readMediaRequest(call: ApplicationCall, seal: LanSyncSeal, syncJson: Json): LanMediaRequest? = runCatching {
    val locked = Base64.getDecoder().decode(call.request.headers["X-Sync-Media-Request"]!!)
    syncJson.decodeFromString(LanMediaRequest.serializer(), seal.unlockMessage(locked))
}.getOrNull()

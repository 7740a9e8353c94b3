/*
 * Answers a sync POST: it reads the raw body, runs the acceptance check over it, then unlocks and
 * decodes it as a SyncPayload and applies its changes. A clean apply gets a sealed reply, and a
 * partial apply gets 409 Conflict with a retry hint. Any exception from unlocking, decoding,
 * applying or the sealed reply becomes 400 with its message.
 */
package com.fendato.domain.sync

import com.fendato.data.local.prefs.SettingsManager
import io.ktor.http.HttpStatusCode
import io.ktor.server.plugins.CannotTransformContentToTypeException
import io.ktor.server.request.receiveNullable
import io.ktor.server.response.respond
import io.ktor.server.routing.RoutingContext
import kotlinx.serialization.json.Json
import kotlin.reflect.typeOf

/**
 * Handles a sync POST request by applying the caller's changes locally.
 */
internal suspend fun RoutingContext.handleSyncPost(
    settingsManager: SettingsManager,
    seal: LanSyncSeal,
    pairingState: SyncPairingState,
    syncJson: Json,
    syncRepository: SyncRepository
) {
    // A null body throws here, before the check and outside the try, so it never reaches the 400
    // handler below.
    val lockedBody = call.receiveNullable<ByteArray>()
        ?: throw CannotTransformContentToTypeException(typeOf<ByteArray>())
    if (call.rejectedUnacceptableRequest(settingsManager, seal, lockedBody)) return

    // Pairing is marked before decoding, so a body that later fails to unlock still counts.
    pairingState.markPaired()
    try {
        val message = syncJson.decodeFromString(
            SyncPayload.serializer(),
            seal.unlockMessage(lockedBody)
        )
        // Only the changes are used; the payload's other fields are ignored.
        val appliedCleanly = syncRepository.applyRemoteChanges(message.changes)

        if (appliedCleanly) {
            call.respondSealed(seal)
        } else {
            call.response.status(HttpStatusCode.Conflict)
            call.respond("Some changes could not be applied, retry")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        call.response.status(HttpStatusCode.BadRequest)
        call.respond(e.message ?: "Sync push failed")
    }
}

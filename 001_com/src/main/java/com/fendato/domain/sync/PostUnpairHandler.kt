package com.fendato.domain.sync

import com.fendato.data.local.prefs.SettingsManager

import io.ktor.server.routing.RoutingContext

/**
 * POST handler for an unpair sent by the paired peer: after the usual request checks,
 * this device drops the pairing too via [SyncPairingState.unpairLocally] and answers
 * with a sealed response.
 */
suspend fun RoutingContext.handlePostUnpair(
    settingsManager: SettingsManager,
    seal: LanSyncSeal,
    pairingState: SyncPairingState
) {
    if (call.rejectedUnacceptableRequest(settingsManager, seal)) return
    // Reached only after the request checks pass, so a rejected request leaves the pairing intact.
    // The sealed reply is sent after the local unpair.
    pairingState.unpairLocally()
    call.respondSealed(seal)
}

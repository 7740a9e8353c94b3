/*
 * Answers a sync GET: once the request passes the acceptance check, it gathers local changes since
 * a caller-given time and wraps them with a snapshot time, the LAN sync desktop id from settings
 * and the retry count. It then serializes that payload to JSON, locks it and sends it sealed.
 */
package com.fendato.domain.sync

import com.fendato.data.local.prefs.SettingsManager
import io.ktor.server.routing.RoutingContext
import kotlinx.serialization.json.Json

/**
 * Handles a sync GET request by sending our local changes to the caller.
 */
internal suspend fun RoutingContext.handleSyncGet(
    settingsManager: SettingsManager,
    seal: LanSyncSeal,
    pairingState: SyncPairingState,
    syncRepository: SyncRepository,
    syncJson: Json
) {
    if (call.rejectedUnacceptableRequest(settingsManager, seal)) return

    pairingState.markPaired()
    // A missing or non-numeric "since" becomes 0L, so "since=abc" collects changes from time zero.
    val since = call.request.queryParameters["since"]?.toLongOrNull() ?: 0L
    // This time is read before the changes are collected.
    val snapshotAt = System.currentTimeMillis()
    val changes = syncRepository.collectLocalChanges(since)

    val payload = SyncPayload(
        changes,
        snapshotAt,
        settingsManager.getOrCreateLanSyncDesktopId(),
        syncRepository.countChangesWaitingToRetry()
    )

    call.respondSealed(
        seal,
        seal.lockMessage(syncJson.encodeToString(SyncPayload.serializer(), payload))
    )
}

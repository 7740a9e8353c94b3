/*
 * Serializable list of SyncEnvelope changes, with an optional snapshot time, an optional desktop
 * id, and a retry count that defaults to zero.
 */
package com.fendato.domain.sync

import kotlinx.serialization.Serializable

@Serializable
data class SyncPayload(
    val changes: List<SyncEnvelope>,
    val serverSnapshotAt: Long? = null,
    val desktopId: String? = null,
    val changesWaitingToRetry: Int = 0
)

/*
 * Immutable snapshot of a sync stream's stage, with sent and received totals.
 */
package com.fendato.domain.selfhost.sync

data class SelfHostSyncProgress(
    val stage: SelfHostSyncStage = SelfHostSyncStage.PREPARING,
    val sent: Long = 0L,
    val toSend: Long = 0L,
    val received: Long = 0L,
    val toReceive: Long = 0L,
)

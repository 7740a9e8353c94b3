package com.fendato.domain.sync

/** An envelope waiting to be retried, plus how many times it failed on this app version. */
internal class ChangeWaitingToRetry(
    val envelope: SyncEnvelope,
    val failedAttemptsOnThisAppVersion: Int,
)

package com.fendato.domain.selfhost.sync

import kotlin.jvm.internal.Ref

/**
 * Reconciles one note while holding the sync lock; when the lock is busy the note is skipped
 * with [ReconcileOutcome.LOCK_BUSY].
 */
private class ReconcileCandidateOutcome(
  private val engine: SelfHostSyncEngine,
  private val noteId: String,
  private val remoteEntry: SelfHostManifestEntry,
  private val readsServerCopyOfDailyNoteFirst: Boolean,
  private val syncLockWaitForThisRun: Ref.LongRef,
) {
  suspend fun run(): ReconcileOutcome {
    val attempt = ReconcileNoteAttempt(engine, noteId, remoteEntry, readsServerCopyOfDailyNoteFirst)
    // syncLockWaitForThisRun is a mutable holder shared with withSyncLock, which may update it.
    val outcome = SelfHostSyncEngine.withSyncLock(syncLockWaitForThisRun) { attempt.run() }
    // Null means the attempt never ran, so the note waits for the next trigger instead of
    // blocking.
    if (outcome == null) {
      SelfHostSyncLog
        .d("TextSync: note=$noteId skipped this cycle, SyncCoordinator.mutex busy - will retry next trigger")
      return ReconcileOutcome.LOCK_BUSY
    }
    return outcome
  }
}

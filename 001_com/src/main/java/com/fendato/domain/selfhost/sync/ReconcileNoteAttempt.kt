/*
 * Bundles one note's reconcile arguments so the call can run as a single block, which
 * ReconcileCandidateOutcome runs inside the sync lock.
 */
package com.fendato.domain.selfhost.sync

/**
 * Reconciles one note against its remote manifest entry.
 */
internal class ReconcileNoteAttempt(
  private val engine: SelfHostSyncEngine,
  private val noteId: String,
  private val remoteEntry: SelfHostManifestEntry,
  private val readsServerCopyOfDailyNoteFirst: Boolean,
) {
  /**
   * Passes the stored arguments unchanged to the engine's reconcileNote and returns its outcome.
   */
  suspend fun run(): ReconcileOutcome =
    engine.reconcileNote(noteId, remoteEntry, readsServerCopyOfDailyNoteFirst)
}

package com.fendato.domain.selfhost.sync

/**
 * Final outcome for one sync cycle.
 */
sealed class SelfHostSyncResult {
    data class Success(
        val notesSynced: Int,
        val conflicts: Int,
        /**
         * How many notes couldn't be synced this cycle. See
         * `reconcileOrSkipBrokenNote` for how broken notes are skipped.
         *
         * Defaults to 0.
         */
        val notesNotSynced: Int = 0,
    ) : SelfHostSyncResult() {
        /**
         * Human-readable message describing [notesNotSynced], or null
         * when every note synced cleanly.
         */
        val notesNotSyncedMessage: String?
            get() = when (notesNotSynced) {
                // Null rather than an empty string, so callers show a message only when at least
                // one note was skipped.
                0 -> null
                // Singular wording applies only to exactly one. Every other non-zero count,
                // including a negative one, takes the plural form.
                1 -> "1 note couldn't be synced"
                else -> "$notesNotSynced notes couldn't be synced"
            }
    }
    data object AlreadyInProgress : SelfHostSyncResult()
    data object NotConfigured : SelfHostSyncResult()
    data object WaitingForAllowedNetwork : SelfHostSyncResult()
    data object Cancelled : SelfHostSyncResult()
    data class Failure(val cause: Throwable) : SelfHostSyncResult()
}

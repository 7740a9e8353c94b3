package com.fendato.domain.selfhost.sync

import com.fendato.domain.selfhost.translation.NotePayloadSyncException
import com.fendato.domain.selfhost.webdav.WebDavDecryptionException

/**
 * Runs [reconcile] for one note, converting a broken note payload into
 * [ReconcileOutcome.BROKEN_NOTE] instead of letting it escape and abort
 * the entire reconcile pass.
 *
 * Only [NotePayloadSyncException] and [WebDavDecryptionException] are
 * caught. Any other exception keeps propagating to the caller.
 */
internal suspend fun reconcileOrSkipBrokenNote(
    noteId: String,
    reconcile: suspend () -> ReconcileOutcome,
): ReconcileOutcome {
    return try {
        reconcile()
    } catch (e: NotePayloadSyncException) {
        SelfHostSyncLog.e("TextSync: note=$noteId has broken content, skipping it this cycle", e)
        ReconcileOutcome.BROKEN_NOTE
    } catch (e: WebDavDecryptionException) {
        // Couldn't decrypt the note. Same handling as a broken note: skip it.
        SelfHostSyncLog.e("TextSync: note=$noteId could not be decrypted, skipping it this cycle", e)
        // Returns the same outcome as a broken payload, so callers counting BROKEN_NOTE cannot
        // tell the two causes apart. Only the log message distinguishes them.
        ReconcileOutcome.BROKEN_NOTE
    }
}

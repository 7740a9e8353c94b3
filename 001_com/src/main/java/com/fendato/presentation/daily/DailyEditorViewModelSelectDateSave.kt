package com.fendato.presentation.daily

import com.fendato.domain.model.NoteBlock
import com.fendato.domain.util.sync.SyncCoordinator

import kotlinx.coroutines.sync.withLock

/**
 * Saves [blocksToSave] to [dateToSave]'s daily note under the sync mutex, after reconciling
 * them against the note's on-disk state; the save is skipped when nothing changed.
 */
internal suspend fun DailyEditorViewModel.selectDateSave(dateToSave: String, blocksToSave: List<NoteBlock>) {
    // Reconciling and saving share one lock, so other holders of the sync mutex cannot change the
    // note between the disk read and the write.
    SyncCoordinator.mutex.withLock {
        val freshBlocksToSave = reconcileWithDisk(dateToSave, blocksToSave)
        saveDayUnlessNothingChanged(dateToSave, freshBlocksToSave)
    }
}

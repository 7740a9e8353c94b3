package com.fendato.domain.cloud.sync

import com.fendato.domain.repository.AccountMergeResult
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.space.SpaceRepository
import java.util.concurrent.CancellationException

class CloudSyncEngine(
    private val spaceRepository: SpaceRepository,
    private val noteRepository: NoteRepository
) {

    private suspend fun mergeDailyNotesIntoAccount(): AccountMergeResult? {
        return try {
            withLocalDataLock {
                noteRepository.mergeDailyNotesAndCategoriesIntoAccountWhileSyncLockHeld()
            }
        } catch (e: CancellationException) {
            // Caught ahead of Exception, which it extends; otherwise cancellation would become a
            // null result.
            throw e
        } catch (e: Exception) {
            // A failed merge is reported as no result; cancellation still propagates.
            null
        }
    }

    private suspend fun moveActiveSpaceIfSpacesChanged(scope: SyncPassCounts) {
        if (!scope.spacesChanged) return
        withLocalDataLock {
            spaceRepository.moveActiveSpaceIfItNoLongerExists()
        }
        // Cleared only after the move returns; if it throws, the flag stays set so a later pass
        // retries.
        scope.spacesChanged = false
    }

}

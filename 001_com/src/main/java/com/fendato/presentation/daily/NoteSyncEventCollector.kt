/*
 * Routes sync events to the daily editor's view model: block moves and removals are applied to
 * local state, and note changes either refresh a cached preview or rebuild the current date's
 * blocks. For the current date, pinned blocks and the date's own blocks are read on the IO
 * dispatcher and passed, with their tombstones, through preserveNewerLocalBlocks. The result then
 * has deleted blocks removed, gets a trailing empty block and is renumbered. It is published and
 * cached only when it differs from the visible blocks.
 */
package com.fendato.presentation.daily

import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.sync.NoteSyncEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles [NoteSyncEvent]s for the daily editor.
 */
class NoteSyncEventCollector(
    private val viewModel: DailyEditorViewModel,
    private val repository: NoteRepository,
) : FlowCollector<NoteSyncEvent> {

    override suspend fun emit(event: NoteSyncEvent) {
        when (event) {
            is NoteSyncEvent.BlockMoved -> {
                // The block is removed from its source date before it is added anywhere, and no
                // removal happens when the source date is null.
                event.fromDateString?.let { viewModel.removeBlockLocally(event.blockId, it) }
                when {
                    event.toDateString == viewModel.currentDateString -> {
                        withContext(Dispatchers.IO) { viewModel.moveBlockToCurrentDate(event) }
                    }
                    // A move to a date that is neither current nor cached has no local effect
                    // beyond the removal.
                    viewModel._previewCache.value.containsKey(event.toDateString) -> {
                        withContext(Dispatchers.IO) { viewModel.moveBlockToPreviewDate(event) }
                    }
                }
            }
            is NoteSyncEvent.BlockRemoved -> {
                viewModel.removeBlockLocally(event.blockId, event.dateString)
            }
            is NoteSyncEvent.NoteChanged -> {
                handleNoteChanged(event.entityId)
            }
        }
    }

    private suspend fun handleNoteChanged(syncedEntityId: String) {
        // ── Path A: preview cache refresh ─────────────────────────────────────
        // Refresh the cached preview of a date other than the current one.
        if (syncedEntityId != viewModel.currentDateString &&
            viewModel._previewCache.value.containsKey(syncedEntityId)
        ) {
            withContext(Dispatchers.IO) {
                viewModel.refreshPreviewForEntity(syncedEntityId)
            }
            return
        }

        // ── Path B: live current-date sync ────────────────────────────────────
        // Cancel any pending save only on import completion.
        val isDirectDateUpdate = syncedEntityId == viewModel.currentDateString
        val isGlobalUpdate = syncedEntityId == "global_pinned"
        val isImportComplete = syncedEntityId == "import_complete"
        // Any other id, such as an uncached non-current date, is ignored.
        if (!isDirectDateUpdate && !isGlobalUpdate && !isImportComplete) return

        // Import completion cancels a pending save so the reload goes ahead even during a local
        // edit's cooldown.
        if (isImportComplete) {
            viewModel.autosaveJob?.cancel()
        } else {
            val hasPendingSave = viewModel.autosaveJob?.isActive == true
            // Skip the reload while a save is pending or a local edit is
            // still within its cooldown window.
            if (hasPendingSave || viewModel.isWithinLocalMutationCooldown()) return
        }

        val currentDate = viewModel.currentDateString ?: return
        val pinnedContentRaw = withContext(Dispatchers.IO) {
            repository.getDailyNote("global_pinned")?.blocks.orEmpty()
        }
        val pinnedContentForMerge = pinnedContentRaw.filterNot { it.isDeleted }
        val newContentRaw = withContext(Dispatchers.IO) {
            repository.getDailyNote(currentDate)?.blocks.orEmpty()
        }
        val newContentForMerge = newContentRaw.filterNot { it.isDeleted }
        // Keep soft-deleted blocks from both sources so preserveNewerLocalBlocks
        // sees the deletions before they are filtered out.
        val tombstones = newContentRaw.filter { it.isDeleted } +
            pinnedContentRaw.filter { it.isDeleted }
        // Order is pinned blocks, then the date's blocks (all dropped when the note counts as
        // empty), then tombstones.
        val mergedFromRepository = pinnedContentForMerge +
            (if (viewModel.isNoteActuallyEmpty(newContentForMerge)) emptyList() else newContentForMerge) +
            tombstones
        // Deleted blocks are removed only after preserveNewerLocalBlocks has seen them.
        var merged = viewModel.preserveNewerLocalBlocks(mergedFromRepository).filterNot { it.isDeleted }
        merged = viewModel.ensureTrailingEmptyBlock(merged, currentDate)
        val finalBlocks = viewModel.recalculateNumberedLists(merged)
        // The equality check avoids republishing an unchanged list.
        if (finalBlocks != viewModel._blocks.value) {
            viewModel.showBlocksChangedOutside(finalBlocks)
            viewModel.cachePreviewBlocks(currentDate, finalBlocks)
        }
    }
}

package com.fendato.presentation.daily

import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects fresh [NoteContent] fetched after a sync and reconciles it, together
 * with the pinned blocks, against whatever the UI is currently showing.
 * Nothing is applied while a save is in flight or local edits are in cooldown.
 */
class FreshContentCollector(
    private val viewModel: DailyEditorViewModel,
    private val repository: NoteRepository,
) : FlowCollector<NoteContent> {

    override suspend fun emit(freshContent: NoteContent) {
        // With no current date the emission is dropped.
        val currentDate = viewModel.currentDateString ?: return
        // Do not replace the visible note for a different date.
        if (viewModel._loadedDateString.value != currentDate) return

        // Keep user-in-control while editing/mutation cooldown is active.
        if (viewModel.autosaveJob?.isActive == true || viewModel.isWithinLocalMutationCooldown()) return

        // ── Fetch pinned content before merging ──
        val pinnedContentRaw = repository.getDailyNote("global_pinned")?.blocks.orEmpty()
        val pinnedContentForMerge = pinnedContentRaw.filterNot { it.isDeleted }
        val freshContentForMerge = freshContent.blocks.filterNot { it.isDeleted }
        // Keep soft-deleted blocks so preserveNewerLocalBlocks sees the deletions
        // before they are filtered out.
        val tombstones = freshContent.blocks.filter { it.isDeleted } +
            pinnedContentRaw.filter { it.isDeleted }
        // Same order as the sync path: pinned first, then fresh blocks unless the note is actually
        // empty, then tombstones.
        val mergedFromRepository = pinnedContentForMerge +
            (if (viewModel.isNoteActuallyEmpty(freshContentForMerge)) emptyList() else freshContentForMerge) +
            tombstones
        // Tombstones are removed only after preserveNewerLocalBlocks has seen them.
        var merged = viewModel.preserveNewerLocalBlocks(mergedFromRepository).filterNot { it.isDeleted }
        merged = viewModel.ensureTrailingEmptyBlock(merged, currentDate)
        val mergedWithTimestampAwareness = viewModel.recalculateNumberedLists(merged)
        // Publish only when the merged blocks differ from what is shown.
        if (mergedWithTimestampAwareness != viewModel._blocks.value) {
            // The current date's preview cache gets the same list, so the preview matches the
            // editor.
            viewModel.showBlocksChangedOutside(mergedWithTimestampAwareness)
            viewModel.cachePreviewBlocks(currentDate, mergedWithTimestampAwareness)
        }
    }
}

/*
 * Reacts to sync events for the note open in the editor by reloading its metadata and content on
 * the IO dispatcher and writing them into the view model's state. Other event types, events for
 * other notes, and events arriving during an active autosave or local-edit cooldown are ignored.
 * Metadata is refreshed first; blocks are then merged with newer local ones, given somewhere to
 * type, renumbered and shown only if changed.
 */
package com.fendato.presentation.home.note

import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.sync.NoteSyncEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class NoteSyncCollector(
    private val viewModel: NoteEditorViewModel,
    private val repository: NoteRepository,
) : FlowCollector<NoteSyncEvent> {
    override suspend fun emit(event: NoteSyncEvent) {
        if (event !is NoteSyncEvent.NoteChanged) return
        val syncedEntityId = event.entityId
        val currentId = viewModel.currentMetadata?.noteId
        // A null current id means no note is loaded, so no event can match.
        if (currentId == null || syncedEntityId != currentId) return
        if (viewModel.autosaveJob?.isActive == true) return
        if (viewModel.isWithinLocalMutationCooldown()) return

        val updatedMeta = withContext(Dispatchers.IO) { loadNoteMetadata(repository, currentId) }
        // Null metadata leaves the previous title, icon and flags as they were.
        if (updatedMeta != null) {
            viewModel.currentMetadata = updatedMeta
            viewModel._noteTitle.value = updatedMeta.title
            viewModel._noteIcon.value = updatedMeta.icon
            viewModel._isFavorite.value = updatedMeta.isFavorite
            viewModel._coverImagePath.value = updatedMeta.coverImagePath
            viewModel._showWordCount.value = updatedMeta.showWordCount
            viewModel._noteUpdatedAt.value = updatedMeta.updatedAt
            viewModel._isTemplate.value = updatedMeta.isTemplate
        }

        val content = withContext(Dispatchers.IO) { loadNoteContent(repository, currentId) }
        // Missing content is treated as an empty block list.
        val blocks = content?.blocks ?: emptyList()
        val newBlocks = viewModel.withSomewhereToType(viewModel.preserveNewerLocalBlocks(blocks))
        val recalculated = viewModel.recalculateNumberedLists(newBlocks)
        if (recalculated != viewModel._blocks.value) {
            viewModel.showBlocksChangedOutside(recalculated)
        }
    }
}

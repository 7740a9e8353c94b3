/*
 * Takes each fresh note content value and, unless the editor is loading, autosaving or within its
 * local-edit cooldown, merges it with newer local blocks, adds somewhere to type and renumbers
 * lists.
 */
package com.fendato.presentation.home.note

import com.fendato.domain.model.NoteContent
import kotlinx.coroutines.flow.FlowCollector

internal class FreshContentCollector(
    private val viewModel: NoteEditorViewModel,
) : FlowCollector<NoteContent> {
    override suspend fun emit(freshContent: NoteContent) {
        if (viewModel._isLoading.value == true) return
        if (viewModel.autosaveJob?.isActive == true) return
        if (viewModel.isWithinLocalMutationCooldown()) return
        val merged = viewModel.preserveNewerLocalBlocks(freshContent.blocks)
        val withTyping = viewModel.withSomewhereToType(merged)
        val recalculated = viewModel.recalculateNumberedLists(withTyping)
        // Only a result that differs from the shown blocks is pushed, so identical content causes
        // no update.
        if (recalculated != viewModel._blocks.value) {
            viewModel.showBlocksChangedOutside(recalculated)
        }
    }
}

/*
 * Acts as a suspend function of two block lists: it asks the view model for visible blocks and
 * display order, then removes repeated ids.
 */
package com.fendato.presentation.shared.editor

import com.fendato.domain.model.NoteBlock

/** Merges extra blocks into the visible blocks: pinned first, then extras, then unpinned, each id once. */
internal class VisibleBlocksMerger(
    private val viewModel: BaseEditorViewModel,
) : suspend (List<NoteBlock>, List<NoteBlock>) -> List<NoteBlock> {
    override suspend fun invoke(
        allBlocks: List<NoteBlock>,
        extra: List<NoteBlock>,
    ): List<NoteBlock> {
        val visible = viewModel.visibleBlocksOf(allBlocks)
        val realIds = visible.mapTo(HashSet()) { it.id }
        val (pinnedReal, unpinnedReal) = visible.partition { it.isPinned }
        val ordered =
            viewModel.orderForDisplay(
                pinnedReal,
                extra.filter { it.id !in realIds },
                unpinnedReal,
            )
        // For example, ordered [a, x, a2] with a2 sharing a's id yields [a2, x]: the first
        // position is kept, the last value wins.
        val deduped = LinkedHashMap<String, NoteBlock>()
        ordered.forEach { deduped[it.id] = it }
        return deduped.values.toList()
    }
}

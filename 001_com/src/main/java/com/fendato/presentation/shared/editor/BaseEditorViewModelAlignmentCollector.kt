/*
 * Reduces each upstream block list to the one alignment shared by every block that has one, and
 * emits null downstream when no block has an alignment or the blocks differ.
 */
package com.fendato.presentation.shared.editor

import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.model.textAlignmentOrNull
import kotlinx.coroutines.flow.FlowCollector

internal class BaseEditorViewModelAlignmentCollector(
    private val downstream: FlowCollector<TextAlignment?>,
) : FlowCollector<List<NoteBlock>> {
    override suspend fun emit(value: List<NoteBlock>) {
        // The set skips null alignments and drops duplicates, so two blocks aligned alike plus one
        // block without an alignment give a set of size 1.
        val alignments = value.mapNotNullTo(HashSet()) { it.textAlignmentOrNull() }
        downstream.emit(
            when (alignments.size) {
                0 -> null
                1 -> alignments.first()
                // Mixed alignments have no single value.
                else -> null
            },
        )
    }
}

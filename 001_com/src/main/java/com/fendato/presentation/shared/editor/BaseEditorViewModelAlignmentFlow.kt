package com.fendato.presentation.shared.editor

import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.TextAlignment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the note's current text alignment: the single distinct alignment found
 * among the blocks of each upstream list, or `null` when there is none or the
 * blocks disagree.
 */
internal class BaseEditorViewModelAlignmentFlow(
    private val upstream: Flow<List<NoteBlock>>,
) : Flow<TextAlignment?> {
    /**
     * Each collect starts a new upstream collection with a fresh collector, so every upstream list
     * yields exactly one emission.
     */
    override suspend fun collect(collector: FlowCollector<TextAlignment?>) {
        upstream.collect(BaseEditorViewModelAlignmentCollector(collector))
    }
}

package com.fendato.presentation.shared.editor

import com.fendato.domain.model.NoteBlock

/** Holds the block list the editor last showed, the side a reload from disk is reconciled against. */
class EditorDiskReconciler {
    @Volatile
    var blocksShown: List<NoteBlock> = emptyList()
        private set

    fun rememberBlocksShown(blocks: List<NoteBlock>) {
        blocksShown = blocks
    }
}

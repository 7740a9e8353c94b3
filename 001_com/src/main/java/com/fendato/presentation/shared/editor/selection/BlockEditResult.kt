package com.fendato.presentation.shared.editor.selection

import com.fendato.domain.model.NoteBlock

/** The blocks after an edit, and where the caret lands. */
data class BlockEditResult(
    val blocks: List<NoteBlock>,
    val caret: TextCaret,
)

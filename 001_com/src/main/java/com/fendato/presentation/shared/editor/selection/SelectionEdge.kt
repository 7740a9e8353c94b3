package com.fendato.presentation.shared.editor.selection

/** One end of the selection. */
enum class SelectionEdge {
    /**
     * Only two values, so a when over them needs no else branch.
     */
    Start,
    End
}

package com.fendato.presentation.shared.editor.selection

/** Steps that move an end of the selection. */
enum class SelectionStep {
    /**
     * Four fixed steps, so an exhaustive when needs no else branch.
     */
    CharacterBack, CharacterForward, LineUp, LineDown
}

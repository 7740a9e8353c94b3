package com.fendato.presentation.shared.editor

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged

const val NOTE_TITLE_FIELD_ID = "note_title_field"

/**
 * Attach to text fields that should hide the base editor toolbar while focused.
 *
 * When the modifier is disposed (e.g. block removed from the tree while focused),
 * the counter is cleaned up so it never leaks.
 */
fun Modifier.hidesEditorToolbarWhileFocused(): Modifier = composed {
    // Records whether this field currently counts toward focusedFieldsHidingToolbar, so each field
    // adds at most one and dispose removes only its own share.
    var isFocused by remember { mutableStateOf(false) }

    // Safety net: if the block is removed while focused, decrement to prevent
    // the toolbar from staying permanently hidden.
    DisposableEffect(Unit) {
        onDispose {
            if (isFocused) {
                GlobalEditorState.focusedFieldsHidingToolbar--
            }
        }
    }

    this.onFocusChanged { state ->
        if (state.hasFocus != isFocused) {
            isFocused = state.hasFocus
            GlobalEditorState.focusedFieldsHidingToolbar += if (state.hasFocus) 1 else -1
        }
    }
}

package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** Hides the text menu until the field is touched again while a selection spans several blocks. */
internal suspend fun hideTextMenuOnCrossBlockSelection(
    isTextSelectedAcrossBlocks: State<Boolean>,
    hidesTextMenuUntilTouched: MutableState<Boolean>,
) {
    // This only ever sets the flag, never clears it; a selection within one block leaves it as it
    // was.
    if (isTextSelectedAcrossBlocks.value) {
        hidesTextMenuUntilTouched.value = true
    }
}

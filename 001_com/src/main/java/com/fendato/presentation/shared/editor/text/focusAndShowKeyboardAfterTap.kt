package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

/**
 * Completes a tap by requesting focus for the field and showing the software keyboard.
 */
fun focusAndShowKeyboardAfterTap(
    keyboardController: SoftwareKeyboardController?,
    isFocusRequestedByTap: MutableState<Boolean>,
    focusRequester: FocusRequester
) {
    if (!isFocusRequestedByTap.value) return

    // A failed focus request is ignored, so the keyboard is still shown and the flag cleared.
    try {
        focusRequester.requestFocus()
    } catch (_: Throwable) {
    }

    keyboardController?.show()
    // Clearing makes this run once per tap.
    isFocusRequestedByTap.value = false
}

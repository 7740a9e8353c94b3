package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Converts the tapped displayed cursor offset into an original-text cursor
 * offset, places the cursor there and marks focus as requested by the tap.
 */
fun placeCursorFromTap(
    displayedCursorOffsetFromTap: Int?,
    visualTransformation: VisualTransformation,
    onCursorFromTapPlaced: () -> Unit,
    tfv: MutableState<TextFieldValue>,
    isFocusRequestedByTap: MutableState<Boolean>
) {
    // A null offset means there was no tap, so nothing changes.
    val displayedOffset = displayedCursorOffsetFromTap ?: return
    // Tap offsets count displayed characters. Map them back so the selection indexes the stored
    // text even when the transformation adds or hides characters.
    val cursorOffset = visualTransformation
        .filter(AnnotatedString(tfv.value.text))
        .offsetMapping
        .transformedToOriginal(displayedOffset)

    tfv.value = tfv.value.copy(selection = TextRange(cursorOffset), composition = null)
    // focusAndShowKeyboardAfterTap reads this flag and clears it.
    isFocusRequestedByTap.value = true
    onCursorFromTapPlaced()
}

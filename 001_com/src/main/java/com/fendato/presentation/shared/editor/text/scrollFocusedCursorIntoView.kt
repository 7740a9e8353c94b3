package com.fendato.presentation.shared.editor.text

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

import com.fendato.presentation.shared.editor.FocusRequest

/**
 * When a focus request for this block asks for it, moves the cursor to the end
 * of the text and, if the field is focused, reveals the cursor.
 */
suspend fun scrollFocusedCursorIntoView(
    focusRequest: FocusRequest?,
    blockId: String,
    tfv: MutableState<TextFieldValue>,
    isFieldFocused: MutableState<Boolean>,
    localTextLayoutResult: MutableState<TextLayoutResult?>,
    bringIntoViewRequester: BringIntoViewRequester,
    latestVisualTransformation: State<VisualTransformation>
) {
    // A null request, or a request for another block, or one without placeCursorAtEnd, changes
    // nothing.
    if (
        focusRequest?.id != blockId ||
        !focusRequest.placeCursorAtEnd
    ) {
        return
    }

    // Collapse the selection to the end, e.g. "abc" gives TextRange(3). The composition is dropped
    // so no composing span remains.
    tfv.value = tfv.value.copy(
        annotatedString = tfv.value.annotatedString,
        selection = TextRange(tfv.value.text.length),
        composition = null
    )

    // Wait one frame so focus and layout are settled before revealing the cursor.
    withFrameNanos { }
    // The cursor is moved even when unfocused. Revealing it only happens if focus holds after the
    // frame.
    if (isFieldFocused.value) {
        // The offset is in original-text terms, so the visual transformation is passed along for
        // mapping.
        revealCursor(
            localTextLayoutResult = localTextLayoutResult,
            bringIntoViewRequester = bringIntoViewRequester,
            visualTransformation = latestVisualTransformation,
            tfv = tfv,
            cursorOffset = tfv.value.text.length
        )
    }
}

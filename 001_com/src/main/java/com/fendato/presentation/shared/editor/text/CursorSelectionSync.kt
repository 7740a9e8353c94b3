/*
 * Applies a selection request aimed at this block to its text field. It replaces the field's text
 * with initialText, clamps the requested selection into that text and clears any composition. It
 * then marks that text as already sent and waits one frame. Finally, if the field has focus, it
 * scrolls the selection end into view through revealCursor.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import com.fendato.presentation.shared.editor.SelectionRequest

internal suspend fun cursorSelectionSync(
    selectionRequest: SelectionRequest?,
    blockId: String,
    initialText: String,
    tfv: MutableState<TextFieldValue>,
    lastSentText: MutableState<String>,
    isFieldFocused: MutableState<Boolean>,
    localTextLayoutResult: MutableState<TextLayoutResult?>,
    bringIntoViewRequester: BringIntoViewRequester,
    latestVisualTransformation: State<VisualTransformation>,
) {
    // A null request also stops here, because null never equals the non-null blockId, so later
    // lines can read selection safely.
    if (selectionRequest?.blockId != blockId) return
    val selection = selectionRequest.selection
    // Each end is clamped to 0..length, so a request of 3..12 on a 10-character text becomes
    // 3..10.
    tfv.value =
        tfv.value.copy(
            text = initialText,
            selection =
                TextRange(
                    selection.start.coerceIn(0, initialText.length),
                    selection.end.coerceIn(0, initialText.length),
                ),
            composition = null,
        )
    // This keeps lastSentText in step with the text the field now shows.
    lastSentText.value = initialText
    // Let the new value lay out before scrolling the cursor into view.
    withFrameNanos { }
    if (isFieldFocused.value) {
        revealCursor(
            localTextLayoutResult,
            bringIntoViewRequester,
            latestVisualTransformation,
            tfv,
            tfv.value.selection.end,
        )
    }
}

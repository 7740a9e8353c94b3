/*
 * Waits briefly, then asks the BringIntoViewRequester to scroll to the cursor rectangle at the
 * selection end, taken from the latest text layout; it does nothing unless the field is focused
 * and the keyboard inset is positive.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

/** Scrolls the cursor into view while the field is focused and the keyboard is showing. */
@Suppress("TooGenericExceptionCaught")
internal suspend fun bringCursorIntoView(
    imeBottom: Int,
    isFieldFocused: MutableState<Boolean>,
    localTextLayoutResult: MutableState<TextLayoutResult?>,
    tfv: MutableState<TextFieldValue>,
    bringIntoViewRequester: BringIntoViewRequester,
) {
    // An unfocused field or an imeBottom of zero or less ends the call before the delay.
    if (!(isFieldFocused.value && imeBottom > 0)) return
    delay(50.milliseconds) // Short wait before measuring the cursor
    // The layout is read after the delay, so a null layout at that point skips scrolling.
    val layout = localTextLayoutResult.value ?: return
    val cursorRect =
        runCatching { layout.getCursorRect(tfv.value.selection.end.coerceIn(0, layout.layoutInput.text.length)) }.getOrNull() ?: return

    // Any failure from the scroll request is caught and dropped.
    @Suppress("TooGenericExceptionCaught")
    runCatching { bringIntoViewRequester.bringIntoView(cursorRect) }
}

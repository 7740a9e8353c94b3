package com.fendato.presentation.shared.editor.text

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Scrolls the caret at [cursorOffset] (in the field's own text) into view. The layout is of the
 * transformed text, so the offset is mapped through [visualTransformation] first; without a layout
 * nothing happens.
 */
internal suspend fun revealCursor(
    localTextLayoutResult: MutableState<TextLayoutResult?>,
    bringIntoViewRequester: BringIntoViewRequester,
    visualTransformation: State<VisualTransformation>,
    tfv: MutableState<TextFieldValue>,
    cursorOffset: Int,
) {
    val layout = localTextLayoutResult.value ?: return
    val text = tfv.value.annotatedString
    val mapped = runCatching {
        visualTransformation.value.filter(text).offsetMapping.originalToTransformed(cursorOffset.coerceIn(0, text.length))
    }.getOrDefault(cursorOffset)
    val rect = runCatching { layout.getCursorRect(mapped.coerceIn(0, layout.layoutInput.text.length)) }.getOrNull() ?: return
    runCatching { bringIntoViewRequester.bringIntoView(rect) }
}

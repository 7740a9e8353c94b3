/*
 * Waits for a gesture's first pointer down, then calls startNewGesture on the given object.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

internal suspend fun AwaitPointerEventScope.keepScrolledGesture(
    keepScrolledContentAwayFromSheet: KeepScrolledContentAwayFromSheet
) {
    // The Initial pass without requiring an unconsumed down sees the down before children do, even
    // when they have consumed it.
    awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    keepScrolledContentAwayFromSheet.startNewGesture()
}

/*
 * Repeats keepScrolledGesture for every pointer gesture while this pointer input scope runs.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.pointerGesture(
    keepScrolledContentAwayFromSheet: KeepScrolledContentAwayFromSheet
) {
    // Each round waits for all pointers to lift before it awaits the next down.
    awaitEachGesture {
        keepScrolledGesture(keepScrolledContentAwayFromSheet)
    }
}

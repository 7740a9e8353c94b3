package com.fendato.presentation.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType

/**
 * Tracks whether the pointer is currently inside [SPLIT_HEADER_HOVER_HEIGHT]
 * from the top of the pane.
 */
internal suspend fun AwaitPointerEventScope.trackPointerInHeader(
    isPointerInHeader: MutableState<Boolean>
) {
    while (true) {
        // The Initial pass sees events before children can consume them.
        val event = awaitPointerEvent(PointerEventPass.Initial)
        val y = event.changes.first().position.y
        // An Exit clears the flag even if its y lies within the band.
        isPointerInHeader.value =
            y <= SPLIT_HEADER_HOVER_HEIGHT.toPx() && event.type != PointerEventType.Exit
    }
}

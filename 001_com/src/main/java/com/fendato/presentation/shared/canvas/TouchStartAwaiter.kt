package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange

internal class TouchStartAwaiter(
    private val down: PointerInputChange,
    private val downPosition: Offset,
) {
    /**
     * Tracks the same pointer id as the initial down, starting from its recorded position.
     */
    suspend fun AwaitPointerEventScope.awaitStart(): CanvasTouchStart {
        return awaitTouchStart(down.id, downPosition)
    }
}

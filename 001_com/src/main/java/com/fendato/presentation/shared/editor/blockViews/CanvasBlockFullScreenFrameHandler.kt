package com.fendato.presentation.shared.editor.blockViews

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer input handler that keeps awaiting pointer events inside the frame's bounds
 * without consuming them.
 */
object CanvasBlockFullScreenFrameHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            // This runs until the pointer-input coroutine is cancelled. Events stay unconsumed, so
            // other handlers still receive them.
            while (true) awaitPointerEvent()
        }
    }
}

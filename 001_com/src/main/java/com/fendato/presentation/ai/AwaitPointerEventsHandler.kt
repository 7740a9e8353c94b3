package com.fendato.presentation.ai

import androidx.compose.ui.input.pointer.PointerInputEventHandler

/**
 * Waits for pointer events forever without handling them.
 */
private val AwaitPointerEventsHandler: PointerInputEventHandler = PointerInputEventHandler {
    awaitPointerEventScope {
        // The loop never exits normally; it stops only when the coroutine is cancelled.
        while (true) {
            awaitPointerEvent()
        }
    }
}

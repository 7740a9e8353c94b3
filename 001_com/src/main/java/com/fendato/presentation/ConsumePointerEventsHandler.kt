/*
 * Pointer input handler that consumes every change of every incoming pointer event until its
 * coroutine is cancelled.
 */
package com.fendato.presentation

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal object ConsumePointerEventsHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent()
                // Consumed changes are reported as already handled to other pointer handlers.
                event.changes.forEach { change -> change.consume() }
            }
        }
    }
}

/*
 * Pointer input handler that awaits every pointer event without consuming or reading it, so other
 * handlers still receive them.
 */
package com.fendato.presentation

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal object PointerEventWatcher : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            while (true) {
                awaitPointerEvent()
            }
        }
    }
}

package com.fendato.presentation.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * A [PointerInputEventHandler] that tracks pointer-in-header state for a single
 * split pane.
 */
internal class PointerInHeaderHandler(
    private val isPointerInHeader: MutableState<Boolean>
) : PointerInputEventHandler {
    /**
     * The tracking loop never returns, so this runs until the pointer input is cancelled.
     */
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope { trackPointerInHeader(isPointerInHeader) }
    }
}

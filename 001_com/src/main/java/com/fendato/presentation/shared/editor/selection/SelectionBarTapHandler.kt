/*
 * Provides a pointer-input handler for the selection bar that recognizes taps and runs no action
 * for them.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/** Consumes taps on the selection bar. */
private object SelectionBarTapHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only onTap is given, and it is empty.
        detectTapGestures(onTap = {})
    }
}

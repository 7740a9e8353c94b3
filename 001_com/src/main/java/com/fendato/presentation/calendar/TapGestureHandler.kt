/*
 * Pointer-input handler that runs tap detection with an onTap that does nothing, so taps on the
 * element it is attached to are recognised but trigger no action.
 */
package com.fendato.presentation.calendar

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

private object TapGestureHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = { _: Offset -> })
    }
}

/*
 * Pointer-input handler that detects taps and consumes them without running any action.
 */
package com.fendato.presentation.daily

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Consumes taps without doing anything.
 */
internal object DailyTapIgnorer : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The empty onTap lambda still lets the detector consume each tap.
        detectTapGestures(onTap = {})
    }
}

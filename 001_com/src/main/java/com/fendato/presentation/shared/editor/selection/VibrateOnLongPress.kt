/*
 * Waits the platform long-press timeout, then triggers haptic feedback only if a block was
 * pressed. Because delay is cancellable, cancelling the caller before the timeout skips the
 * feedback.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import com.fendato.domain.util.system.triggerHapticFeedback
import kotlinx.coroutines.delay

private suspend fun vibrateOnLongPress(gestureScope: AwaitPointerEventScope, pressedBlockId: String?) {
    val longPressTimeoutMillis = gestureScope.viewConfiguration.longPressTimeoutMillis
    delay(longPressTimeoutMillis)
    if (pressedBlockId != null) triggerHapticFeedback()
}

package com.fendato.presentation.shared.editor.blockViews

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import com.fendato.presentation.shared.editor.GlobalEditorState

/**
 * Pointer-input handler that waits for the first down of each gesture in the initial pass,
 * consumed or not, and marks [GlobalEditorState.pressStartedOnCanvasBlock] as `true`.
 */
object CanvasBlockPressHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            // The Initial pass sees the down before child handlers. requireUnconsumed = false
            // counts presses that children already consumed.
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            // This handler only ever sets the flag to true. It never clears it.
            GlobalEditorState.pressStartedOnCanvasBlock = true
        }
    }
}

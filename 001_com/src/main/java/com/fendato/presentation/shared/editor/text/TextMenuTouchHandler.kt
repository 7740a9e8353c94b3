package com.fendato.presentation.shared.editor.text

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Clears [hidesTextMenuUntilTouched] on the first down of every gesture.
 * Listens in the Initial pass and also accepts already consumed downs, so no touch is missed.
 */
internal class TextMenuTouchHandler(
    private val hidesTextMenuUntilTouched: MutableState<Boolean>,
) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            // The Initial pass runs before child handlers, so a child that consumes the down still
            // cannot hide it from here.
            awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            // Only the down is awaited; the rest of each gesture is left to other handlers.
            hidesTextMenuUntilTouched.value = false
        }
    }
}

/*
 * Watches one gesture in the Initial pass, before child handlers see it. The canvas-block press
 * flag is cleared at each press, so only a setting made during this gesture counts.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.platform.SoftwareKeyboardController

// Initial-pass tap that clears focus and hides the keyboard while a canvas block is focused,
// unless the press started on a canvas block.
internal suspend fun AwaitPointerEventScope.awaitFocusClearTapGesture(
  focusManager: FocusManager,
  keyboardController: SoftwareKeyboardController?,
) {
  // requireUnconsumed = false lets the press be seen even when another handler has already
  // consumed it.
  val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
  GlobalEditorState.pressStartedOnCanvasBlock = false
  // With no focused canvas block there is nothing to clear, so the rest of the gesture is ignored.
  if (GlobalEditorState.focusedCanvasBlockId == null) return
  while (true) {
    val event = awaitPointerEvent(pass = PointerEventPass.Initial)
    val pointer = event.changes.firstOrNull { it.id == down.id } ?: return
    // Once the pointer moves past touch slop the gesture is a drag, not a tap.
    val moved = (pointer.position - down.position).getDistance() > viewConfiguration.touchSlop
    if (moved) return
    if (!pointer.pressed) {
      if (!GlobalEditorState.pressStartedOnCanvasBlock) {
        // Consuming the release marks it as handled for handlers in later passes.
        pointer.consume()
        focusManager.clearFocus()
        keyboardController?.hide()
      }
      return
    }
  }
}

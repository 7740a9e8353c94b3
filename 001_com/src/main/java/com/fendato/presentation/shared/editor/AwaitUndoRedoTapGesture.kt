package com.fendato.presentation.shared.editor

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import com.fendato.domain.util.system.isDesktopPlatform

// Observes each gesture in the Initial pass: remembers this editor's undo/redo shortcut on desktop,
// resets the press flags and counts taps that did not start on a new database row.
internal suspend fun AwaitPointerEventScope.awaitUndoRedoTapGesture(
  undoOrRedoOnShortcut: (KeyEvent) -> Boolean,
) {
  // Initial pass with requireUnconsumed false lets this parent see every press before child
  // handlers, even ones they consume.
  val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
  if (isDesktopPlatform()) GlobalEditorState.undoOrRedoShortcutOfLastUsedEditor = undoOrRedoOnShortcut
  // The flags are cleared before children handle this press, so a child can set them for the
  // current gesture.
  GlobalEditorState.pressStartedOnNewDatabaseRow = false
  GlobalEditorState.pressStartedOnViewPill = false

  while (true) {
    val event = awaitPointerEvent(pass = PointerEventPass.Initial)
    // A pointer that is no longer reported ends the gesture without counting a tap.
    val pointer = event.changes.firstOrNull { it.id == down.id } ?: return
    val moved = (pointer.position - down.position).getDistance() > viewConfiguration.touchSlop
    if (moved) return
    if (!pointer.pressed) {
      if (!GlobalEditorState.pressStartedOnNewDatabaseRow) GlobalEditorState.tapsOutsideNewDatabaseRows++
      return
    }
  }
}

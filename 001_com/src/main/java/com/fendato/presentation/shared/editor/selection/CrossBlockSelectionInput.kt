/*
 * Turns key presses into actions on an active cross-block selection, and returns true only when
 * the selection or its commands took the key. Shortcuts with Ctrl or Meta are checked first, then
 * Shift with an arrow extends the focus, then plain editing and arrow keys, and last a typed
 * character replaces the selection.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint

/**
 * Keyboard handling for an active cross-block selection. Returning `true` consumes the event so the
 * focused block's own editor does not also act on it while selecting.
 */
fun handleCrossBlockSelectionKey(
  keyEvent: KeyEvent,
  selection: CrossBlockSelectionState,
  commands: CrossBlockSelectionCommands,
): Boolean {
  // With no selection nothing is consumed, so the block's own editor handles the key as usual.
  val range = selection.range ?: return false
  if (keyEvent.type == KeyEventType.KeyUp) return false
  val isDown = keyEvent.type == KeyEventType.KeyDown
  val primaryGesture = keyEvent.isCtrlPressed || keyEvent.isMetaPressed
  if (primaryGesture) {
    if (!isDown) return false
    when (keyEvent.key) {
      Key.C -> commands.copy()
      Key.X -> commands.cut()
      Key.V -> commands.paste()
      Key.A -> selection.selectWholeNote()
      Key.MoveHome,
      Key.MoveEnd -> {
        // Home or End with Ctrl or Meta but without Shift drops the selection and lets the editor
        // move the caret.
        if (!keyEvent.isShiftPressed) {
          selection.clear()
          return false
        }
        selection.extendToEdgeOfNote(keyEvent.key == Key.MoveEnd)
      }
      // A modifier pressed on its own while a shortcut is held leaves the selection in place and
      // unconsumed.
      Key.CtrlLeft,
      Key.CtrlRight,
      Key.MetaLeft,
      Key.MetaRight,
      Key.ShiftLeft,
      Key.ShiftRight,
      Key.AltLeft,
      Key.AltRight -> return false
      else -> {
        // Any other shortcut ends the selection and is passed on unconsumed.
        selection.clear()
        return false
      }
    }
    return true
  }
  // Shift with an arrow moves only the focus; Shift with any other key falls through to the cases
  // below, where Shift+Tab outdents.
  if (isDown && keyEvent.isShiftPressed) {
    selectionStepFor(keyEvent.key)?.let {
      selection.extendByKeyboard(it)
      return true
    }
  }
  if (isDown) {
    val handled =
      when (keyEvent.key) {
        Key.Escape -> {
          selection.clear()
          true
        }
        Key.Backspace,
        Key.Delete -> {
          commands.replaceWith("")
          true
        }
        Key.Enter,
        Key.NumPadEnter -> {
          commands.splitAtSelection()
          true
        }
        Key.Tab -> {
          commands.adjustIndentation(!keyEvent.isShiftPressed)
          true
        }
        // Plain arrows collapse toward the arrow's direction: left and up go to the range start,
        // right and down to its end.
        Key.DirectionLeft,
        Key.DirectionUp ->
          {
            commands.collapseTo(range.start)
            true
          }
        Key.DirectionRight,
        Key.DirectionDown ->
          {
            commands.collapseTo(range.end)
            true
          }
        else -> false
      }
    if (handled) return true
  }
  // A printable character replaces the selection; control characters and surrogate halves are
  // left unconsumed.
  keyEvent.utf16CodePoint.takeIf { it in 1..0xFFFE }?.let {
    val character = it.toChar()
    if (!character.isISOControl() && !character.isSurrogate()) {
      commands.replaceWith(character.toString())
      return true
    }
  }
  return false
}

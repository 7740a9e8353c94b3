/*
 * Key handler object that forwards each key event to deleteSelectedBlocksOnDeleteKey with its
 * captured selection flag and callbacks, returning true when the event is taken.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * isSelectionMode is fixed when the handler is built, while the delete action is read through
 * State so the newest lambda runs.
 */
internal class DeleteSelectedBlocksKeyHandler(
  private val isSelectionMode: Boolean,
  private val closeSelectionMenu: () -> Unit,
  private val latestOnDeleteSelectedBlocks: State<() -> Unit>,
) : (KeyEvent) -> Boolean {
  override fun invoke(keyEvent: KeyEvent): Boolean =
    deleteSelectedBlocksOnDeleteKey(
      isSelectionMode,
      closeSelectionMenu,
      latestOnDeleteSelectedBlocks,
      keyEvent,
    )
}

/**
 * Delete or Backspace while blocks are selected closes the selection menu and deletes them; true
 * when the key was taken.
 */
internal fun deleteSelectedBlocksOnDeleteKey(
  isSelectionMode: Boolean,
  closeSelectionMenu: () -> Unit,
  latestOnDeleteSelectedBlocks: State<() -> Unit>,
  keyEvent: KeyEvent,
): Boolean {
  val isDeleteKey = keyEvent.key == Key.Delete || keyEvent.key == Key.Backspace
  // Only key-down is taken; the matching key-up returns false, so one press deletes once.
  if (!isSelectionMode || !isDeleteKey || keyEvent.type != KeyEventType.KeyDown) return false
  closeSelectionMenu()
  // .value is read at call time, which picks up the latest callback without rebuilding the
  // handler.
  latestOnDeleteSelectedBlocks.value()
  return true
}

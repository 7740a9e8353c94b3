package com.fendato.presentation.shared.editor

import androidx.compose.runtime.State
import androidx.compose.ui.input.key.KeyEvent

/**
 * The State holder is read on each key event, so the most recent delete callback runs.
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

/*
 * Wraps shared Compose state as a no-argument callback, doing the same reset HomeGridCreateNote
 * performs before creating a note.
 */
package com.fendato.presentation.home

import androidx.compose.runtime.MutableState

/**
 * Closes the add-note menu: `addNoteMenuFolderId.value = null`.
 */
internal class HomeGridClearAddNoteMenuFolder(private val addNoteMenuFolderId: MutableState<String?>) :
  () -> Unit {
  override fun invoke() {
    // HomeGridAddNoteToFolder sets this id only on desktop, so elsewhere this write changes
    // nothing.
    addNoteMenuFolderId.value = null
  }
}

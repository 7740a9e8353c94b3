package com.fendato.presentation.home

import androidx.compose.runtime.MutableState
import com.fendato.data.local.room.entity.NoteKind

/**
 * Closes the add-note menu and creates a note with the given title:
 * `addNoteMenuFolderId.value = null; handleCreateNote(title, NoteKind.NOTE)`.
 */
internal class HomeGridCreateNote(private val handleCreateNote: (String, NoteKind) -> Unit, private val addNoteMenuFolderId: MutableState<String?>) : (String) -> Unit {
  override fun invoke(title: String) {
    // Closed first, so the menu is already shut even if handleCreateNote throws.
    addNoteMenuFolderId.value = null
    // Always NoteKind.NOTE; the title goes through as given, empty included.
    handleCreateNote(title, NoteKind.NOTE)
  }
}

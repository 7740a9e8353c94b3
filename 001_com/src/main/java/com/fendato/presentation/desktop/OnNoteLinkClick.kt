/*
 * Routes a note link click: person notes go into openedPersonNoteId, and every other id, including
 * one whose lookup fails or finds nothing, goes to openNote.
 */
package com.fendato.presentation.desktop

import androidx.compose.runtime.MutableState
import com.fendato.domain.repository.NoteRepository

internal suspend fun onNoteLinkClick(
  noteId: String,
  openNote: (String) -> Unit,
  noteRepository: NoteRepository,
  openedPersonNoteId: MutableState<String?>,
) {
  val person = isPersonNote(noteRepository, noteId)
  if (person) {
    openedPersonNoteId.value = noteId
  } else {
    openNote(noteId)
  }
}

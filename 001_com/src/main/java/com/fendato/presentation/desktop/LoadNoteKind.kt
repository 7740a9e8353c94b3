/*
 * Loads the kind of the note open in the detail pane into produced Compose state.
 */
package com.fendato.presentation.desktop

import androidx.compose.runtime.ProduceStateScope
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.domain.repository.NoteRepository

private suspend fun ProduceStateScope<NoteKind>.loadNoteKind(
    noteRepository: NoteRepository,
    detail: DetailPane,
) {
    // A missing note yields NoteKind.NOTE, and detail must be a DetailPane.Note.
    value = noteRepository.getNoteById((detail as DetailPane.Note).noteId)?.kind ?: NoteKind.NOTE
}

/*
 * Sets the produced state to the routed note's kind, or to NOTE when no note has that id or the
 * note has no kind.
 */
package com.fendato.presentation

import androidx.compose.runtime.ProduceStateScope
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.domain.repository.NoteRepository

private suspend fun ProduceStateScope<NoteKind>.loadRoutedNoteKind(
    noteRepository: NoteRepository,
    routedNoteId: String
) {
    value = noteRepository.getNoteById(routedNoteId)?.kind ?: NoteKind.NOTE
}

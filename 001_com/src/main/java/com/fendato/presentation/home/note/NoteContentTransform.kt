/*
 * Forwards every non-null content value observed for the note into this collector, suspending
 * until that flow completes.
 */
package com.fendato.presentation.home.note

import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull

suspend fun FlowCollector<NoteContent>.emitNoteContent(noteId: String, repository: NoteRepository) {
    emitAll(repository.observeNoteContent(noteId).filterNotNull())
}

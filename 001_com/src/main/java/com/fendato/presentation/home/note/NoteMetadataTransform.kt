/*
 * Forwards every metadata value observed for the note, nulls included, into this collector,
 * suspending until that flow completes.
 */
package com.fendato.presentation.home.note

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

suspend fun FlowCollector<NoteMetadataEntity?>.emitNoteMetadata(noteId: String, repository: NoteRepository) {
    emitAll(repository.observeNoteMetadata(noteId))
}

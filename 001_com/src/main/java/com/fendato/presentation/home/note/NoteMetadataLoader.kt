package com.fendato.presentation.home.note

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.repository.NoteRepository

/** Reads the stored metadata of the note with the given id. */
internal suspend fun loadNoteMetadata(repository: NoteRepository, currentId: String): NoteMetadataEntity? =
    repository.getNoteById(currentId)

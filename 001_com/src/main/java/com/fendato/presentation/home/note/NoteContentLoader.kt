package com.fendato.presentation.home.note

import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.NoteRepository

/** Reads the stored content of the note with the given id. */
internal suspend fun loadNoteContent(repository: NoteRepository, currentId: String): NoteContent? =
    repository.getNoteContent(currentId)

/*
 * Checks on the IO dispatcher whether a note is a person note: true only when the repository
 * returns a note of kind PERSON, false when it returns null.
 */
package com.fendato.presentation.desktop

import com.fendato.data.local.room.entity.NoteKind
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun isPersonNote(noteRepository: NoteRepository, noteId: String): Boolean {
    return withContext(Dispatchers.IO) {
        // A failed lookup counts as "not a person note".
        runCatching { noteRepository.getNoteById(noteId)?.kind == NoteKind.PERSON }
            .getOrDefault(false)
    }
}

/*
 * Looks up a note's stored metadata by id through the repository, passing its null result straight
 * through.
 */
package com.fendato.presentation.home.note

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.repository.NoteRepository

internal class MarkdownNoteFetcher(
    private val repository: NoteRepository,
) {
    suspend operator fun invoke(noteId: String): NoteMetadataEntity? = repository.getNoteById(noteId)
}

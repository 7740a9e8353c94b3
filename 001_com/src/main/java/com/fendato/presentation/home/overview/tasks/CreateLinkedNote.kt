package com.fendato.presentation.home.overview.tasks

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteContent

/**
 * Persists a brand-new note seeded with an empty [NoteContent]. The new note is assigned to the
 * same space as the source note when known, so a child created from a space page lands in that
 * space.
 */
internal suspend fun TasksViewModel.createLinkedNote(
    focusedTaskLocation: BlockLocation?,
    metadata: NoteMetadataEntity,
) {
    val emptyContent = NoteContent(blocks = emptyList())
    // No location: saved without a space. Daily pages go to the account space.
    val parentSpaceId = when {
        focusedTaskLocation == null -> null
        focusedTaskLocation.isDaily -> "account"
        else -> repository.getNoteById(focusedTaskLocation.noteId)?.spaceId
    }
    // Null also results when the source note is missing or has no space, so the note is then saved
    // without one.
    if (parentSpaceId != null) {
        repository.saveNoteInSpace(parentSpaceId, metadata, emptyContent)
    } else {
        repository.saveNote(metadata, emptyContent)
    }
    // Indexing follows either save path and uses the same empty content that was stored.
    repository.indexNote(metadata, emptyContent)
}

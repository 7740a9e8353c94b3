/*
 * Builds a metadata record for a new, empty note under an optional parent folder in the current
 * active space. It saves that record with content that has no blocks through the repository, then
 * reports the new id on the main thread.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteContent

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeViewModel.createNoteInParentBody(
    title: String,
    parentFolderId: String?,
    kind: NoteKind,
    onNoteCreated: (String) -> Unit,
) {
    val newNoteId = UUID.randomUUID().toString()
    // The file name comes from the random id, so each note gets its own file.
    val fileName = "note_$newNoteId.json"
    val metadata = NoteMetadataEntity(
        newNoteId,
        title,
        null,
        parentFolderId,
        false,
        null,
        System.currentTimeMillis(),
        System.currentTimeMillis(),
        fileName,
        "",
        kind = kind,
        spaceId = activeSpaceStore.currentActiveSpaceId(),
    )
    val content = NoteContent(blocks = emptyList())
    repository.saveNote(metadata, content)
    // The callback runs on Main only after saveNote has returned, so callers can update UI state
    // safely.
    withContext(Dispatchers.Main) { notifyNoteInParentCreated(onNoteCreated, newNoteId) }
}

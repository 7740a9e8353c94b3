/*
 * Creates a template note from a title and content in the current active space and reports the
 * generated id on the main thread.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteContent
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.saveAsTemplateLogic(
    title: String,
    content: NoteContent,
    onTemplateCreated: (String) -> Unit
) {
    val now = System.currentTimeMillis()
    val newTemplateId = UUID.randomUUID().toString()
    val newTemplateMetadata = NoteMetadataEntity(
        newTemplateId,
        title,
        null,
        null,
        false,
        null,
        now,
        now,
        "",
        isTemplate = true,
        spaceId = activeSpaceStore.currentActiveSpaceId(),
    )

    repository.saveNote(newTemplateMetadata, content)
    // Reached only if saveNote returns normally, so a failed save never fires the callback.
    withContext(Dispatchers.Main) {
        onTemplateCreated(newTemplateId)
    }
}

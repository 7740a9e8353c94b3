package com.fendato.domain.repository

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.TaskSource
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.generateDailyNoteSnippet
import com.fendato.domain.sample.lastEditedAtForDisplay
import com.fendato.domain.sync.AutoSyncTrigger
import java.util.UUID

/**
 * Saves the daily note for [dateString] in the space of [remoteMeta] (or the account space)
 * and syncs its blocks.
 */
internal suspend fun NoteRepositoryImpl.saveDailyNote(
    remoteMeta: NoteMetadataEntity?,
    dateString: String,
    content: NoteContent,
    updatedAt: Long?
) {
    // Without remote metadata the note is saved in the account space.
    val spaceId = remoteMeta?.spaceId ?: "account"

    val existingMetadata = noteDao.getDailyNoteMetadata(spaceId, dateString)
    // Adopt the remote note id unless a note with that id already belongs to a different space.
    val adoptedRemoteNoteId = remoteMeta?.noteId?.takeIf { remoteNoteId ->
        val holderSpaceId = noteDao.getNoteById(remoteNoteId)?.spaceId
        holderSpaceId == null || holderSpaceId == spaceId
    }
    // Existing local id wins so one space and date keep a single note; then the adoptable remote
    // id, then a fresh UUID.
    val noteId = existingMetadata?.noteId ?: adoptedRemoteNoteId ?: UUID.randomUUID().toString()
    val preview = generateDailyNoteSnippet(content.blocks)
    // Remote metadata takes precedence over local for folder, favorite, cover, trash state and
    // creation time.
    val baseMeta = remoteMeta ?: existingMetadata

    val metadata = NoteMetadataEntity(
        noteId = noteId,
        title = "Daily: $dateString",
        icon = null,
        folderId = baseMeta?.folderId,
        isDaily = true,
        dateString = dateString,
        createdAt = baseMeta?.createdAt ?: System.currentTimeMillis(),
        updatedAt = updatedAt ?: System.currentTimeMillis(),
        "",
        snippet = preview,
        isFavorite = baseMeta?.isFavorite ?: false,
        coverImagePath = baseMeta?.coverImagePath,
        trashedAt = baseMeta?.trashedAt,
        spaceId = spaceId
    )
    noteDao.insertOrUpdateMetadata(metadata)

    val previousBlocksForDelta = upsertChangedBlocks(noteId, content)

    cacheSavedContent(spaceId, noteId, dateString, NoteContent(blocks = previousBlocksForDelta))

    AutoSyncTrigger.requestSync()

    syncMediaReferences(noteId, content.blocks)
    // The global pinned note skips task and block syncing
    if (dateString != "global_pinned") {
        syncCalendarTasks(spaceId, dateString, content.blocks, TaskSource.DAILY, dateString)
        // Passing metadata.createdAt keeps the note's original creation time whenever baseMeta
        // supplied one.
        syncImageBlocks(noteId, content.blocks, TaskSource.DAILY, metadata.createdAt)
        syncDocumentBlocks(noteId, content.blocks, TaskSource.DAILY, metadata.createdAt)
        syncBookmarkBlocks(noteId, content.blocks, TaskSource.DAILY, lastEditedAtForDisplay(metadata))
        syncMovieBlocks(noteId, content.blocks)
    }
}

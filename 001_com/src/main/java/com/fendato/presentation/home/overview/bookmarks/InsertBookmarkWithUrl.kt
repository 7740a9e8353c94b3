package com.fendato.presentation.home.overview.bookmarks

import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.util.network.HtmlMetadataFetcher
import com.fendato.domain.util.sync.SyncCoordinator
import kotlinx.coroutines.sync.withLock

private suspend fun BookmarksViewModel.insertBookmarkWithUrl(url: String, noteId: String, newId: String) {
    try {
        // Fetched before taking the lock, so a slow network call never holds
        // SyncCoordinator.mutex.
        val metadata = HtmlMetadataFetcher.fetchMetadata(url)

        SyncCoordinator.mutex.withLock {
            // Note and content are re-read under the lock so edits made during the fetch are kept;
            // if either is gone, nothing is saved.
            val note = repository.getNoteById(noteId) ?: return@withLock
            val content = repository.getNoteContent(noteId) ?: return@withLock
            val updatedBlocks = content.blocks.map { block ->
                if (block.id == newId && block is BookmarkBlock) {
                    block.copy(
                        title = metadata.title,
                        description = metadata.description,
                        previewImageUrl = metadata.imageUrl
                    )
                } else {
                    block
                }
            }
            repository.saveNote(note.copy(updatedAt = System.currentTimeMillis()), NoteContent(blocks = updatedBlocks))
        }
    } catch (e: Exception) {
        // A failure leaves the bookmark block unfilled.
        e.printStackTrace()
    }
}

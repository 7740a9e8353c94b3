/*
 * Fetches link preview metadata for a bookmark block and writes it back into the stored note. The
 * network fetch runs outside the shared sync lock. The note is then re-read, patched and saved
 * while holding that lock. Any exception is printed and swallowed.
 */
package com.fendato.presentation.share

import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.util.network.HtmlMetadataFetcher
import com.fendato.domain.util.sync.SyncCoordinator
import kotlinx.coroutines.sync.withLock

internal suspend fun ShareViewModel.scheduleLinkMetadataRefresh(block: BookmarkBlock, noteId: String) {
    try {
        val metadata = HtmlMetadataFetcher.fetchMetadata(block.url)
        // The fetcher's fallback result carries no usable preview
        if (metadata.description == "Could not load preview") return

        // Reading the note inside the lock, after the fetch, picks up content saved while the
        // fetch was running.
        SyncCoordinator.mutex.withLock {
            // If the note or its content no longer exists, the refresh ends without saving.
            val existingMetadata = repository.getNoteById(noteId) ?: return
            val existingContent = repository.getNoteContent(noteId) ?: return

            // Only a block with the same id that is still a BookmarkBlock gets patched, and a
            // missing title becomes "Unknown Link".
            val finalizedBlocks = existingContent.blocks.map { existingBlock ->
                if (existingBlock.id == block.id && existingBlock is BookmarkBlock) {
                    existingBlock.copy(
                        title = metadata.title ?: "Unknown Link",
                        description = metadata.description,
                        previewImageUrl = metadata.imageUrl,
                        updatedAt = System.currentTimeMillis()
                    )
                } else {
                    existingBlock
                }
            }

            val updatedMetadata = existingMetadata.copy(
                updatedAt = System.currentTimeMillis()
            )
            repository.saveNote(updatedMetadata, NoteContent(blocks = finalizedBlocks))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

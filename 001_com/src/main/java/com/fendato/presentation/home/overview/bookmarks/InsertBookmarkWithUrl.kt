/*
 * Appends a bookmark for a URL to the note titled "Inbox", creating that note when none matches
 * case-insensitively, then fills in the bookmark's preview from the page's metadata. run saves a
 * placeholder block under a fresh id while holding SyncCoordinator.mutex, then releases the lock
 * and calls insertBookmarkWithUrl. That function fetches the metadata outside the lock and takes
 * the lock again to rewrite only the block with that id. Both writes go through the view model's
 * repository and bump the note's updatedAt. Exceptions are printed, not rethrown.
 */
package com.fendato.presentation.home.overview.bookmarks

import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.util.network.HtmlMetadataFetcher
import com.fendato.domain.util.sync.SyncCoordinator
import kotlinx.coroutines.sync.withLock
import com.fendato.data.local.room.entity.NoteMetadataEntity
import java.util.UUID
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

internal suspend fun BookmarksViewModel.insertBookmarkWithUrl(url: String, noteId: String, newId: String) {
    try {
        // The fetch runs before the mutex is taken, so a slow network request does not hold up
        // other code waiting on the shared lock.
        val metadata = HtmlMetadataFetcher.fetchMetadata(url)
        // A page that gave no title (one that could not be read gives none) leaves the block as it
        // is: saved untitled, the changed list would fetch it again.
        if (metadata.title == null) return

        SyncCoordinator.mutex.withLock {
            // If the note or its content is gone by the time the lock is held, the lock block
            // returns early and nothing is saved.
            val note = repository.getNoteById(noteId) ?: return@withLock
            val content = repository.getNoteContent(noteId) ?: return@withLock
            // Blocks are matched by both id and type. If the placeholder was removed in the
            // meantime, no block matches and the note is saved with only a newer updatedAt.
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
        e.printStackTrace()
    }
}

class InsertBookmarkWithUrl(
    private val viewModel: BookmarksViewModel,
    private val url: String
) {
    suspend fun run() {
        val blockId = UUID.randomUUID().toString()
        var targetNoteMetadata: NoteMetadataEntity? = null // Track target note for post-insert sync
        
        // Use the shared sync mutex for the database write
        try {
            SyncCoordinator.mutex.withLock {
                // first() reads one snapshot of the notes flow. find keeps the earliest match, so
                // with two notes titled "Inbox" and "INBOX", only the one listed first receives
                // the bookmark.
                val allNotes = viewModel.repository.getAllNotes().first()
                var inboxNote = allNotes.find { it.title.equals("Inbox", ignoreCase = true) }
                
                if (inboxNote == null) {
                    val newId = UUID.randomUUID().toString()
                    inboxNote = NoteMetadataEntity(
                        noteId = newId,
                        title = "Inbox",
                        filePath = "note_${UUID.randomUUID()}.json",
                        createdAt = System.currentTimeMillis(),
                        updatedAt = System.currentTimeMillis(),
                        spaceId = viewModel.activeSpaceStore.currentActiveSpaceId(),
                    )
                    // The new note is saved before its content is read below, so that read sees an
                    // empty block list. The elvis fallback gives the same empty list when no
                    // content is found.
                    viewModel.repository.saveNote(inboxNote, NoteContent(blocks = emptyList()))
                }
                
                targetNoteMetadata = inboxNote // Track for later
                
                val content = viewModel.repository.getNoteContent(inboxNote.noteId) ?: NoteContent(blocks = emptyList())
                
                val newBlock = BookmarkBlock(
                    id = blockId,
                    url = url,
                    title = "Loading preview...",
                )
                
                // The bookmark is always appended after the note's existing blocks.
                val newBlocks = content.blocks + newBlock
                val updatedNote = inboxNote.copy(
                    updatedAt = System.currentTimeMillis()
                )
                
                viewModel.repository.saveNote(updatedNote, NoteContent(blocks = newBlocks))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Returning here skips the metadata step, because the placeholder block may never have
            // been saved.
            return // Exit early if save failed
        }
        
        // Sync after releasing the mutex; NonCancellable lets it complete even if the caller is cancelled
        targetNoteMetadata?.noteId?.let { noteId ->
            withContext(NonCancellable) {
                viewModel.insertBookmarkWithUrl(url, noteId, blockId)
            }
        }
    }
}

package com.fendato.presentation.share

import androidx.lifecycle.ViewModel
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.PendingShare
import com.fendato.domain.model.TextBlock
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.media.MediaStorageHelper
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Title of the note that shares land in when no other note is chosen. */
private const val INBOX_NOTE_TITLE = "Inbox"

/**
 * Holds text shared into the app until the user chooses where it goes: the inbox note, a new note
 * or an existing one. A shared link is saved as a bookmark whose preview is fetched afterwards.
 * Saving runs on the app scope, so it finishes even when the share sheet is gone.
 */
class ShareViewModel(
    internal val repository: NoteRepository,
    private val mediaStorageHelper: MediaStorageHelper,
    private val appScope: CoroutineScope,
) : ViewModel() {
    private val _currentShare = MutableStateFlow<PendingShare?>(null)
    val currentShare: StateFlow<PendingShare?> = _currentShare.asStateFlow()

    /** The note to open once a save that asked for it is done; cleared by [clearNavigation]. */
    private val _navigateToNoteId = MutableStateFlow<String?>(null)
    val navigateToNoteId: StateFlow<String?> = _navigateToNoteId.asStateFlow()

    fun receiveShare(text: String) {
        _currentShare.value = PendingShare(text)
    }

    fun saveToInbox() = save(opensNote = false) { inboxNoteId() }

    fun saveToNote(noteId: String) = save(opensNote = false) { noteId }

    fun linkToNoteAndSave(noteId: String) = save(opensNote = true) { noteId }

    /** With nothing shared, this only makes the note and opens it. */
    fun createNoteAndSave(title: String) = save(opensNote = true) { createNote(title) }

    fun dismiss() {
        _currentShare.value = null
    }

    fun clearNavigation() {
        _navigateToNoteId.value = null
    }

    private fun save(opensNote: Boolean, targetNoteId: suspend () -> String) {
        val share = _currentShare.value
        _currentShare.value = null
        appScope.launch {
            val noteId = targetNoteId()
            val metadata = repository.getNoteById(noteId) ?: return@launch
            if (share != null && share.text.isNotBlank()) {
                val block = blockFor(share.text.trim())
                val blocks = repository.getNoteContent(noteId)?.blocks.orEmpty() + block
                repository.saveNote(metadata.copy(updatedAt = System.currentTimeMillis()), NoteContent(blocks = blocks))
                notify("Saved to ${metadata.title.ifBlank { "Untitled" }}")
                if (block is BookmarkBlock) scheduleLinkMetadataRefresh(block, noteId)
            }
            if (opensNote) _navigateToNoteId.value = noteId
        }
    }

    /** A lone web address becomes a bookmark, anything else a text block. */
    private fun blockFor(text: String): NoteBlock {
        val id = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        val isLink = (text.startsWith("http://") || text.startsWith("https://")) && text.none { it.isWhitespace() }
        return if (isLink) BookmarkBlock(id, url = text, updatedAt = now) else TextBlock(id, text = text, updatedAt = now)
    }

    private suspend fun inboxNoteId(): String =
        repository.getAllNotes().first()
            .firstOrNull { it.title == INBOX_NOTE_TITLE && !it.isDaily }
            ?.noteId
            ?: createNote(INBOX_NOTE_TITLE)

    private suspend fun createNote(title: String): String {
        val noteId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        repository.saveNote(
            NoteMetadataEntity(noteId, title, createdAt = now, updatedAt = now, filePath = "note_$noteId.json"),
            NoteContent(blocks = emptyList()),
        )
        return noteId
    }
}

package com.fendato.domain.media

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.dao.CanvasDao
import com.fendato.data.local.room.dao.MediaReferenceDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.media.mediaFileNameOnly

/**
 * Which media files the notes use: the files their blocks show (the media_references rows the
 * repository keeps), their covers and the images on canvases.
 */
class MediaReferenceIndex(
    private val noteRepository: NoteRepository,
    private val noteDao: NoteDao,
    private val canvasDao: CanvasDao,
    private val mediaReferenceDao: MediaReferenceDao,
    private val settingsManager: SettingsManager,
) {
    /** File names (without folders) each note uses, by note id. */
    suspend fun loadReferencedFileNamesByNoteId(): Map<String, Set<String>> {
        val byNote = mutableMapOf<String, MutableSet<String>>()
        fun add(noteId: String, path: String?) {
            val name = path?.let(::mediaFileNameOnly)?.takeIf { it.isNotBlank() } ?: return
            byNote.getOrPut(noteId) { mutableSetOf() } += name
        }
        mediaReferenceDao.getAllReferences().forEach { add(it.noteId, it.fileName) }
        noteDao.getAllNotesForBackup().forEach { add(it.noteId, it.coverImagePath) }
        canvasDao.getAllLiveImageNodes().forEach { add(it.noteId, it.imagePath) }
        return byNote
    }

    /** Every file name some note uses. */
    suspend fun loadReferencedFileNames(): Set<String> = loadReferencedFileNamesByNoteId().values.flatten().toSet()
}

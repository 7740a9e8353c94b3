package com.fendato.domain.importer

import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.media.MediaStorageHelper
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class MarkdownNotesImporter @Inject constructor(
    private val repository: NoteRepository,
    private val mediaStorageHelper: MediaStorageHelper) {
    /**
     * Runs [work] in [NonCancellable], so it finishes even when the caller
     * has already been cancelled.
     */
    private suspend fun <T> finishEvenIfStopped(work: suspend () -> T): T {
        // Once the work finishes, its result is still returned. The caller's cancellation takes
        // effect at its next suspension point.
        return withContext(NonCancellable) {
            work()
        }
    }

    /**
     * Removes everything recorded in [createdItems]. Each deletion is
     * attempted on its own; a failing one does not stop the rest.
     */
    private suspend fun deleteCreatedItems(createdItems: ItemsCreatedByImport) {
        createdItems.noteIds.forEach { noteId ->
            tryDeleting {
                // A note already gone is skipped rather than passed to deleteNote.
                if (repository.getNoteById(noteId) != null) {
                    repository.deleteNote(noteId, "")
                }
            }
        }
        createdItems.folderIds.forEach { folderId ->
            tryDeleting { repository.deleteFolder(folderId) }
        }
        // Property and tag IDs go in one call, so a single failure here leaves all of them
        // undeleted.
        tryDeleting {
            repository.deleteCustomPropertiesAndTags(createdItems.customPropertyIds, createdItems.propertyTagIds)
        }
        createdItems.mediaFileNames.forEach { fileName ->
            tryDeleting { mediaStorageHelper.deleteMediaFile(fileName) }
        }
    }

    /**
     * Catches every Exception, CancellationException included, so one failed deletion never stops
     * the later ones. Failures are not reported.
     */
    private inline fun tryDeleting(delete: () -> Unit) {
        try {
            delete()
        } catch (_: Exception) {
        }
    }

    private fun importedNoteMetadata(
        noteId: String,
        title: String,
        folderId: String?,
        createdAt: Long,
        now: Long,
        spaceId: String,
        snippet: String = "",
        kind: NoteKind = NoteKind.NOTE) = NoteMetadataEntity(
        noteId,
        title,
        null,
        folderId,
        false,
        null,
        createdAt,
        now,
        "",
        snippet,
        spaceId = spaceId,
        kind = kind)

    /**
     * Runs [action], adding [name] to this set when it throws.
     * Cancellation is rethrown and not counted as a failure.
     */
    private inline fun MutableSet<String>.rememberFailure(name: String, action: () -> Unit) {
        try {
            action()
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (_: Exception) {
            // Only the name is kept and the exception itself is discarded. Because this is a set,
            // a name that fails more than once is listed once.
            add(name)
        }
    }

    /**
     * Creation date for an imported note: the file's own last-modified time
     * when it is known, otherwise [now]. Future timestamps are clamped to [now].
     */
    private fun fileDateOf(file: ImportFile, now: Long) =
        file.lastModifiedAt?.coerceAtMost(now) ?: now

    /**
     * Work weight of [noteFile]: its byte size, clamped to at least 1.
     */
    private fun workBytesOf(noteFile: ImportFile) = noteFile.sizeBytes.coerceAtLeast(1L)

    /**
     * The files in [pickedFiles] whose relative path [ImportPaths.isNoteFile]
     * accepts.
     */
    private fun noteFilesOf(pickedFiles: PickedImportFiles) =
        pickedFiles.files.filter { ImportPaths.isNoteFile(it.relativePath) }

    /**
     * Records what an import created so that deleteCreatedItems can remove it. Duplicate entries
     * are kept and deleted once per entry.
     */
    private class ItemsCreatedByImport {
        val noteIds: MutableList<String> = mutableListOf()

        val folderIds: MutableList<String> = mutableListOf()

        val customPropertyIds: MutableList<String> = mutableListOf()

        val propertyTagIds: MutableList<String> = mutableListOf()

        val mediaFileNames: MutableList<String> = mutableListOf()
    }
}

package com.fendato.domain.importer

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.model.NoteContent
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.media.WebImageFetcher
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MarkdownNotesImporter(
    private val repository: NoteRepository,
    private val canvasRepository: CanvasRepository,
    private val mediaStorageHelper: MediaStorageHelper,
    private val webImageFetcher: WebImageFetcher,
    private val reminderRescheduler: ReminderRescheduler,
    private val appScope: CoroutineScope,
) {
    /** Everything a single [importFiles] call wrote, so cancellation can undo it. */
    private class ItemsCreatedByImport {

        val noteIds: MutableList<String> = mutableListOf()
        val folderIds: MutableList<String> = mutableListOf()
        val customPropertyIds: MutableList<String> = mutableListOf()
        val propertyTagIds: MutableList<String> = mutableListOf()
        val mediaFileNames: MutableList<String> = mutableListOf()
    }

    private val _progress = MutableStateFlow<ImportProgress>(ImportProgress.NotStarted)
    val progress: StateFlow<ImportProgress> = _progress.asStateFlow()

    /**
     * Each startImport replaces this, so stopImport cancels only the most recent import.
     */
    private var importJob: Job? = null

    fun startImport(pickedFiles: PickedImportFiles, spaceId: String) {
        val noteFiles = noteFilesOf(pickedFiles)
        // Progress becomes Importing before the coroutine starts, so the UI updates at once and
        // stopImport works even before the first file is read.
        _progress.value = ImportProgress.Importing(
            completedNotes = 0,
            totalNotes = noteFiles.size,
            fraction = 0f,
        )
        // Runs in appScope so the import keeps going after the caller's scope ends.
        importJob = appScope.launch {
            val result = importFiles(pickedFiles, spaceId)
            _progress.value = when {
                // A result returned after cancellation is still reported as Stopped, not Finished.
                coroutineContext.job.isCancelled -> ImportProgress.Stopped
                else -> ImportProgress.Finished(result)
            }
        }
    }

    fun stopImport() {
        // Only a running import can be stopped; a repeated stop, or a stop after finishing, does
        // nothing.
        if (_progress.value !is ImportProgress.Importing) return
        _progress.value = ImportProgress.Stopping
        importJob?.cancel()
    }

    fun clearFinishedImport() {
        // Only the end states are cleared, so a running or stopping import is never hidden.
        if (_progress.value is ImportProgress.Finished || _progress.value == ImportProgress.Stopped) {
            _progress.value = ImportProgress.NotStarted
        }
    }

    /**
     * Imports the picked files into [spaceId]. If the import is cancelled, everything it
     * created so far is deleted before the cancellation is rethrown.
     */
    suspend fun importFiles(
        pickedFiles: PickedImportFiles,
        spaceId: String,
        // Notified for each canvas the import saves; does nothing by default.
        onCanvasSaved: (noteId: String, content: CanvasContent) -> Unit =
            { _, _ -> },
        // Notified for each note the import saves; does nothing by default.
        onNoteSaved: (NoteMetadataEntity, NoteContent) -> Unit =
            { _, _ -> },
    ): ImportResult {
        // Created outside the try so the catch block can delete whatever was recorded before
        // cancellation.
        val createdItems = ItemsCreatedByImport()
        try {
            return importFilesRecordingCreatedItems(
                pickedFiles,
                spaceId,
                createdItems,
                onCanvasSaved,
                onNoteSaved,
            )
        } catch (cancellation: CancellationException) {
            // The job is already cancelled, so in a normal coroutine every suspension inside
            // this would throw again at once — that is what NonCancellable is for.
            withContext(NonCancellable) { deleteCreatedItems(createdItems) }
            // Rethrown so the cancellation still reaches the caller after the cleanup.
            throw cancellation
        }
    }

}

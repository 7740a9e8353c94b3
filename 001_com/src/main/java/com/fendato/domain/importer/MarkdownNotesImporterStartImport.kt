package com.fendato.domain.importer

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.model.NoteContent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun MarkdownNotesImporter.runStartImport(pickedFiles: PickedImportFiles, spaceId: String) {
	// Saved notes and canvases are collected here and indexed only after the import ends.
	val createdNotes = mutableListOf<Pair<NoteMetadataEntity, NoteContent>>()
	val createdCanvases = mutableListOf<Pair<String, CanvasContent>>()
	val result = try {
		pickedFiles.use { files ->
			importFiles(
				files,
				spaceId,
				{ noteId, canvasContent -> createdCanvases += noteId to canvasContent },
			) { metadata, content -> createdNotes += metadata to content }
		}
	} catch (cause: CancellationException) {
		// Cancellation reports Stopped and rethrows, so reminder rescheduling and indexing are
		// skipped for notes already saved.
		_progress.value = ImportProgress.Stopped
		throw cause
	} catch (_: Throwable) {
		// Any other failure still reports what was saved before it happened.
		ImportResult(
			spaceId = spaceId,
			importedCount = createdNotes.size + createdCanvases.size,
			failedCount = 0,
			skippedCount = 0,
			skippedNotes = emptyList(),
			failed = true,
		)
	}

	// Finishing work must run even if the caller is cancelled meanwhile.
	withContext(NonCancellable) {
		reminderRescheduler.rescheduleUpcomingReminders()
		// Finished is published before indexing runs, so observers see the result before any note
		// or canvas is indexed.
		_progress.value = ImportProgress.Finished(result)
		createdNotes.forEach { (metadata, noteContent) -> repository.indexNote(metadata, noteContent) }
		createdCanvases.forEach { (noteId, canvasContent) -> repository.indexCanvas(noteId, canvasContent) }
	}
}

package com.fendato.domain.backup.manual

import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.inOneTransaction
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.NoteContent
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.sync.AutoSyncTrigger
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.domain.util.sync.SyncEventBus

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.message_backup_credential_keys_not_saved

import kotlin.coroutines.cancellation.CancellationException
import kotlin.uuid.Uuid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

/**
 * Puts a manual backup file into this device's notebook as a **new copy** in fresh spaces.
 *
 * The media files the content uses are copied out of the backup first; everything else is then
 * saved in one transaction while the sync lock is held. The copied media files cannot be rolled
 * back with the transaction, so if the save fails, the files this import copied are removed again.
 */
@Suppress("TooManyFunctions")
class FendatoBackupImporter(
    private val appDatabase: AppDatabase,
    private val repository: NoteRepository,
    private val mediaStorageHelper: MediaStorageHelper,
    private val reminderRescheduler: ReminderRescheduler,
    private val credentialVault: CredentialVault,
    private val appScope: CoroutineScope,
) {
    private val _progress = MutableStateFlow<FendatoImportProgress>(FendatoImportProgress.NotStarted)
    val progress: StateFlow<FendatoImportProgress> = _progress.asStateFlow()

    private var importJob: Job? = null

    /**
     * Starts the import on the app scope. Observe [progress] for state.
     */
    fun startImport(
        backupFile: FendatoBackupFile,
        choice: BackupContentChoice,
    ) {
        // Set before the coroutine starts so stopImport can already cancel, because it only acts
        // while the state is CopyingMedia. This also replaces any earlier terminal state.
        _progress.value = FendatoImportProgress.CopyingMedia(completed = 0, total = 0)
        importJob =
            appScope.launch {
                try {
                    val result =
                        importSpaces(backupFile, choice) { saved ->
                            appScope.launch {
                                indexForAi(saved.data)
                                indexMergedAccountNotesForAi(saved.mergedAccountNotes)
                                reminderRescheduler.rescheduleUpcomingReminders()
                            }
                        }
                    _progress.value = FendatoImportProgress.Finished(result)
                } catch (e: CancellationException) {
                    _progress.value = FendatoImportProgress.Stopped
                    // Rethrown so the job still ends as cancelled instead of completing normally.
                    throw e
                } catch (e: Exception) {
                    _progress.value = FendatoImportProgress.Failed(e)
                }
            }
    }

    /**
     * Cancels a running import. Only the media copy can be stopped: once it is over, the save is
     * running.
     */
    fun stopImport() {
        // Once Saving has started, this returns without cancelling. The transaction then runs to
        // completion.
        if (_progress.value !is FendatoImportProgress.CopyingMedia) return
        _progress.value = FendatoImportProgress.Stopping
        importJob?.cancel()
    }

    /**
     * Clears a finished, failed or stopped import back to idle, so a later import starts from a
     * clean progress state.
     */
    fun clearFinishedImport() {
        // Only terminal states are reset. A running import keeps its state so it is not hidden
        // from observers.
        when (_progress.value) {
            is FendatoImportProgress.Finished,
            is FendatoImportProgress.Failed,
            FendatoImportProgress.Stopped,
            -> _progress.value = FendatoImportProgress.NotStarted
            else -> Unit
        }
    }

    /**
     * Puts [backupFile]'s spaces in as new copies and returns what was imported. Failures are
     * thrown. [onSaved] receives everything that was saved.
     */
    suspend fun importSpaces(
        backupFile: FendatoBackupFile,
        choice: BackupContentChoice,
        onSaved: (SavedBackupImport) -> Unit = {},
    ): FendatoImportResult {
        // One timestamp is shared by every row this import creates.
        val now = System.currentTimeMillis()
        val newId = { Uuid.random().toString() }
        val backup = backupFile.backupData

        // Bring the backup's account keys in before anything is written.
        if (backupFile.credentialKeys.isNotEmpty()) {
            // Keys are merged before any media or rows are written. If they are not saved, the
            // import stops here with nothing else changed.
            val keysInformationCommitted = credentialVault.mergeKeys(backupFile.credentialKeys)
            if (!keysInformationCommitted) {
                throw BackupFileException(Res.string.message_backup_credential_keys_not_saved)
            }
        }

        val categories =
            resolveCategoriesForImport(
                backupCategories = backup.categories,
                localCategoriesIncludingDeleted = appDatabase.backupDao().getAllCategoriesIncludingDeleted(),
                now = now,
                newId = newId,
            )

        // Person notes already on this device.
        val localPersonNoteIds =
            appDatabase.noteDao().observePeople("account").first().mapTo(HashSet()) { it.noteId }

        val preparedBackup =
            prepareBackupForImport(
                backup = backup,
                choice = choice,
                localCategoryIdByBackupId = categories.localCategoryIdByBackupId,
                localPersonNoteIds = localPersonNoteIds,
                now = now,
                newId = newId,
            )
        val prepared = preparedBackup.spaces
        val accountData = preparedBackup.accountData

        // Only media the content still references is worth copying out of the archive.
        val allBlocks =
            (prepared.blocks + accountData.blocksToMerge + accountData.subNoteBlocks).mapNotNull {
                // Blocks that fail to decode are dropped here, so media referenced only by them is
                // not copied.
                decodeBlockOrNull(it.blockDataJson)
            }
        val mediaFileNamesToImport =
            mediaFileNamesUsedBy(
                blocks = allBlocks,
                coverImagePaths =
                    prepared.notes.mapNotNull { it.coverImagePath } +
                        accountData.notesToMerge.mapNotNull { it.coverImagePath } +
                        accountData.subNotes.mapNotNull { it.coverImagePath },
                canvasImagePaths = prepared.canvasNodes.mapNotNull { it.imagePath } + accountData.canvasNodes.mapNotNull { it.imagePath },
            ).sorted()

        val newlyCopiedFileNames = mutableListOf<String>()
        var missingMediaFileCount = 0
        val saved =
            try {
                // First the media the content uses. Every file that was actually copied onto the
                // device is recorded, so it can be removed again if the save below fails.
                mediaFileNamesToImport.forEachIndexed { index, mediaFileName ->
                    currentCoroutineContext().ensureActive()
                    // completed is the index before the file is copied. With 3 files this shows
                    // 0/3, 1/3 and 2/3, and the next state is Saving rather than 3/3.
                    showProgress(FendatoImportProgress.CopyingMedia(completed = index, total = mediaFileNamesToImport.size))
                    when (backupFile.copyMediaFileIfMissing(mediaFileName)) {
                        BackupMediaCopyOutcome.COPIED -> newlyCopiedFileNames += mediaFileName
                        BackupMediaCopyOutcome.ALREADY_ON_DEVICE -> Unit
                        // A file missing from the backup does not fail the import. It is only
                        // counted in the result.
                        BackupMediaCopyOutcome.NOT_IN_BACKUP -> missingMediaFileCount++
                    }
                }

                showProgress(FendatoImportProgress.Saving)
                // The sync lock is held across the whole transaction so a sync cannot read or
                // write these tables while the import is half saved. The merge call below relies
                // on this lock already being held.
                SyncCoordinator.mutex.withLock {
                    inOneTransaction(appDatabase) {
                        // Categories first.
                        appDatabase.backupDao().insertCategories(categories.newCategories)
                        // Then the spaces.
                        save(prepared)
                        // The merged notes and subnotes of the existing account as well as calendar
                        // event exceptions — all in one transaction with the spaces.
                        val addedSubNotes = saveAccountSubNotes(accountData)
                        // This merge runs inside the same transaction, so a failure here also
                        // rolls back the spaces and subnotes saved above.
                        val mergedAccountNotes =
                            repository.mergeBackupNotesIntoAccountWhileSyncLockHeld(
                                notes = accountData.notesToMerge,
                                blocks = accountData.blocksToMerge,
                            )
                        appDatabase.backupDao().insertCalendarEventExceptions(accountData.calendarEventExceptions)
                        // Hand the callback a copy that carries everything that was saved — the spaces and
                        // the subnotes.
                        SavedBackupImport(
                            data =
                                prepared.copy(
                                    notes = prepared.notes + addedSubNotes.notes,
                                    blocks = prepared.blocks + addedSubNotes.blocks,
                                    canvasNodes = prepared.canvasNodes + addedSubNotes.canvasNodes,
                                    canvasEdges = prepared.canvasEdges + addedSubNotes.canvasEdges,
                                    canvasStrokes = prepared.canvasStrokes + addedSubNotes.canvasStrokes,
                                ),
                            mergedAccountNotes = mergedAccountNotes,
                        )
                    }
                }
            } catch (saveFailure: Throwable) {
                // Remove the media files this import copied; NonCancellable so the cleanup still runs
                // when the import was cancelled.
                withContext(NonCancellable) {
                    repository.clearCaches()
                    // Only files recorded as COPIED are deleted. Files that were already on the
                    // device are left alone, because other content may use them. This also runs if
                    // the media copy itself is cancelled or fails partway through.
                    newlyCopiedFileNames.forEach { mediaStorageHelper.deleteMediaFile(it) }
                }
                // The original failure is rethrown after cleanup, so callers see a save failure or
                // a cancellation unchanged.
                throw saveFailure
            }

        // Report the merged account notes as synced, then request a sync.
        saved.mergedAccountNotes.forEach { note ->
            val noteId = if (note.isDaily && note.dateString != null) note.dateString else note.noteId
            SyncEventBus.emitSyncCompleted(noteId = noteId, markdownDate = "account")
        }
        // Requested after the lock is released and the transaction has committed, so the sync sees
        // the imported rows.
        AutoSyncTrigger.requestSync()

        // Called only after a successful save and after the sync events have been sent.
        onSaved(saved)
        return FendatoImportResult(
            importedSpaceNames = prepared.spaces.map { it.displayName },
            missingMediaFileCount = missingMediaFileCount,
            dailyNotesImported = choice.includesDailyNotes,
            calendarImported = choice.includesCalendar,
        )
    }

    /**
     * Saves the subnotes of the existing account together with their blocks and canvas content,
     * and refreshes their projections. Runs in the same transaction as the spaces.
     */
    private suspend fun saveAccountSubNotes(accountData: AccountDataToImport): FendatoBackupData {
        val addedSubNotes =
            FendatoBackupData(
                exportTimestamp = 0L,
                notes = accountData.subNotes,
                blocks = accountData.subNoteBlocks,
                canvasNodes = accountData.canvasNodes,
                canvasEdges = accountData.canvasEdges,
                canvasStrokes = accountData.canvasStrokes,
            )
        val dao = appDatabase.backupDao()
        // Notes are inserted before their blocks and canvas rows, as in save().
        dao.insertNotes(addedSubNotes.notes)
        dao.insertBlocks(addedSubNotes.blocks)
        dao.insertCanvasNodes(addedSubNotes.canvasNodes)
        dao.insertCanvasEdges(addedSubNotes.canvasEdges)
        dao.insertCanvasStrokes(addedSubNotes.canvasStrokes)
        refreshProjectionsOf(addedSubNotes)
        return addedSubNotes
    }

    private fun showProgress(progress: FendatoImportProgress) {
        // Keep the stopping state once set, so a progress update does not replace it.
        _progress.update { current -> if (current == FendatoImportProgress.Stopping) current else progress }
    }

    /**
     * Saves the prepared spaces and refreshes the projections of their notes.
     */
    private suspend fun save(prepared: FendatoBackupData) {
        val dao = appDatabase.backupDao()
        // Spaces, folders and tags are inserted before the notes that refer to them.
        dao.insertSpaces(prepared.spaces)
        dao.insertFolders(prepared.folders)
        dao.insertPropertyTags(prepared.propertyTags)
        dao.insertCustomProperties(prepared.customProperties)
        dao.insertNotes(prepared.notes)
        dao.insertBlocks(prepared.blocks)
        dao.insertCanvasNodes(prepared.canvasNodes)
        dao.insertCanvasEdges(prepared.canvasEdges)
        dao.insertCanvasStrokes(prepared.canvasStrokes)
        dao.insertCalendarEventExceptions(prepared.calendarEventExceptions)

        refreshProjectionsOf(prepared)
    }

    /**
     * Refreshes the projections of the notes given in [data] from their saved blocks.
     */
    private suspend fun refreshProjectionsOf(data: FendatoBackupData) {
        val blocksByNoteId = data.blocks.groupBy { it.noteId }
        data.notes.forEach { note ->
            val blocks =
                (blocksByNoteId[note.noteId] ?: emptyList())
                    .sortedBy { it.displayOrder }
                    .mapNotNull { decodeBlockOrNull(it.blockDataJson) }
            repository.refreshProjectionsForNote(note = note, blocks = blocks)
        }
    }

    /**
     * Indexes the account notes merged in from a backup for the AI features, from their saved
     * content. The pinned entry is skipped; a daily note is read through its date.
     */
    private suspend fun indexMergedAccountNotesForAi(mergedNotes: List<NoteMetadataEntity>) {
        mergedNotes.forEach { note ->
            val markdownDate = note.dateString.takeIf { note.isDaily }
            // The pinned entry is stored as a daily note with this date string, and it is never
            // indexed.
            if (markdownDate == "global_pinned") return@forEach
            if (markdownDate != null) {
                repository.getDailyNote(markdownDate)?.let { repository.indexDailyNote(markdownDate, it, note) }
            } else {
                repository.getNoteContent(note.noteId)?.let { repository.indexNote(note, it) }
            }
        }
    }

    /**
     * Indexes the newly saved notes and canvases for the AI features.
     */
    private suspend fun indexForAi(saved: FendatoBackupData) {
        val blocksByNoteId = saved.blocks.groupBy { it.noteId }
        val canvasNodesByNoteId = saved.canvasNodes.groupBy { it.noteId }
        val canvasEdgesByNoteId = saved.canvasEdges.groupBy { it.noteId }
        val canvasStrokesByNoteId = saved.canvasStrokes.groupBy { it.noteId }
        saved.notes.forEach { note ->
            if (note.kind == NoteKind.CANVAS) {
                val canvas =
                    CanvasContent(
                        nodes = canvasNodesByNoteId[note.noteId] ?: emptyList(),
                        edges = canvasEdgesByNoteId[note.noteId] ?: emptyList(),
                        strokes = canvasStrokesByNoteId[note.noteId] ?: emptyList(),
                    )
                repository.indexStoredCanvas(note.noteId)
            } else {
                val blocks =
                    (blocksByNoteId[note.noteId] ?: emptyList())
                        .sortedBy { it.displayOrder }
                        .mapNotNull { decodeBlockOrNull(it.blockDataJson) }
                repository.indexNote(note, NoteContent(blocks = blocks))
            }
        }
    }
}

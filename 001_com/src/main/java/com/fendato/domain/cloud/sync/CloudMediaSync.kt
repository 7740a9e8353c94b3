/*
 * Runs one media pass of Cloud sync: it matches live note rows in the given streams to local
 * notes, collects the media file names those notes reference, and derives a media id for each from
 * the account key. It then checks which files exist on disk, reads the live locks and lets
 * planCloudMedia decide what to upload, which locks to add or remove and what to download. The
 * steps run in that order against a per-call MediaPass, which holds the session token, keys,
 * lookup maps and counters. Progress and details StateFlows describe the running pass and are null
 * at all other times. mediaFailureOf reduces any error a step catches to a CloudMediaFailure.
 */
package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.CloudMediaLockEntity
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudBlobTransferException
import com.fendato.domain.cloud.api.CloudServerUnreachableException
import com.fendato.domain.cloud.api.toBase64
import com.fendato.domain.cloud.crypto.CloudDecryptionException
import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudMediaCrypto
import com.fendato.domain.media.MediaReferenceIndex
import com.fendato.domain.selfhost.sync.SelfHostSyncProgress
import com.fendato.domain.selfhost.sync.SelfHostSyncStage
import com.fendato.domain.sync.MediaTransferPhase
import com.fendato.domain.sync.MediaTransferStatusBus
import com.fendato.domain.sync.SyncNetworkRule
import com.fendato.domain.util.media.MediaStorageHelper
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** Bytes of transfer between two progress reports */
private const val PROGRESS_REPORT_STEP_BYTES = 256L * 1024

/**
 * Branches are tried in order and the first matching type wins; any other exception becomes Other
 * with its simple class name, which Kotlin gives as null for an anonymous class.
 */
fun mediaFailureOf(error: Exception): CloudMediaFailure = when (error) {
    is CloudApiException -> CloudMediaFailure.CloudAnswered(error.code.toString(), error.httpStatus)
    is CloudBlobTransferException -> CloudMediaFailure.StorageAnswered(error.httpStatus)
    is CloudServerUnreachableException -> CloudMediaFailure.ServerUnreachable
    is CloudDecryptionException -> CloudMediaFailure.NotDecrypted
    is CloudKeyNotFoundException -> CloudMediaFailure.KeyMissing
    is CloudWaitingForAllowedNetworkException -> CloudMediaFailure.NetworkNotPicked
    else -> CloudMediaFailure.Other(error::class.simpleName)
}

/**
 * The media part of Cloud sync: uploads media files linked from synced notes, keeps the
 * server's media locks in step with the notes, and downloads linked files this device lacks.
 */
class CloudMediaSync(
    private val apiClient: CloudApiClient,
    private val fileTransfer: CloudMediaFileTransfer,
    private val mediaCrypto: CloudMediaCrypto,
    private val itemKeyManager: CloudItemKeyManager,
    cloudItemDao: CloudItemDao,
    private val cloudMediaLockDao: CloudMediaLockDao,
    private val noteDao: NoteDao,
    private val mediaReferenceIndex: MediaReferenceIndex,
    private val mediaStorageHelper: MediaStorageHelper,
    private val syncNetworkRule: SyncNetworkRule,
) {
    /**
     * Opens stream keys: the account key at the start of a pass and each note's key when a lock is
     * added.
     */
    private val streamRecords = CloudStreamRecords(itemKeyManager, cloudItemDao)

    /**
     * Null outside a pass. syncMedia sets an empty progress, then the TRANSFERRING totals, and its
     * finally block resets it to null.
     */
    private val mutableProgress = MutableStateFlow<SelfHostSyncProgress?>(null)

    /**
     * Read-only view for observers; byte counts only advance through reportBytesSent and
     * reportBytesReceived.
     */
    val progress: StateFlow<SelfHostSyncProgress?> = mutableProgress.asStateFlow()

    /**
     * Null until the transfer totals are known, and reset to null when the pass ends.
     */
    private val mutableDetails = MutableStateFlow<CloudMediaPassDetails?>(null)

    val details: StateFlow<CloudMediaPassDetails?> = mutableDetails.asStateFlow()

    /**
     * Uploads and downloads media for all [streams]. Returns a [CloudMediaProblem.NoAccountStream]
     * result when [streams] has no account stream.
     *
     * @throws CloudWaitingForAllowedNetworkException when not on a network sync may use
     * @param beforeTransferringFiles called once, only when there is uploading or downloading to do
     */
    internal suspend fun syncMedia(
        sessionToken: String,
        streams: List<CloudStream>,
        beforeTransferringFiles: suspend () -> Unit,
    ): CloudMediaPassResult {
        // Runs before the account-stream lookup, so being off an allowed network throws even when
        // the streams lack an account stream.
        stopUnlessOnAllowedNetwork()
        // This early return leaves progress and details untouched, so observers never see a pass
        // that had no account stream.
        val accountStream = streams.firstOrNull { it.isAccountStream }
            ?: return CloudMediaPassResult(
                nowMillis(),
                0,
                0,
                0,
                0,
                false,
                CloudMediaProblem.NoAccountStream,
            )

        // Set before the try so that the finally block also clears it if opening the account key
        // throws.
        mutableProgress.value = SelfHostSyncProgress()
        try {
            // The account key feeds every media id and media key derived in this pass.
            val accountKey = streamRecords.openKeyOf(accountStream, "account")
            val localNotes = notesWithMedia(streams)
            val notes = localNotes.map { it.media }
            // LinkedHashSet keeps first-seen order and drops repeats: notes {a, b} and {b, c} give
            // a, b, c.
            val linkedFileNames = notes.flatMapTo(LinkedHashSet()) { it.fileNames }
            // The id depends only on the account key and the file name, so one file name shared by
            // several notes gets one media id.
            val mediaIdsByFileName = linkedFileNames.associateWith { fileName ->
                mediaCrypto.mediaId(accountKey, fileName)
            }
            // Which of the linked files exist on this device.
            val fileNamesOnDisk = withContext(Dispatchers.IO) {
                // The existence checks run on the IO dispatcher. The set feeds planning and also
                // lets addLock upload a file the server turns out to lack.
                linkedFileNames.filterTo(HashSet()) { mediaFileOf(it).exists() }
            }
            // Only live locks count. Each becomes a (space, media, note) place so that the plan
            // can compare it with the notes' current references.
            val lockedPlaces = cloudMediaLockDao.getLiveLocks()
                .mapTo(HashSet()) { CloudMediaLockPlace(it.spaceRef, it.mediaId, it.noteId) }
            // The plan lists file names to upload and to download, plus the locks to add and
            // remove.
            val plan = planCloudMedia(notes, mediaIdsByFileName, lockedPlaces, fileNamesOnDisk)
            val pass = MediaPass(
                sessionToken = sessionToken,
                accountKey = accountKey,
                streamsBySpaceRef = streams.associateByTo(HashMap()) { it.spaceRef },
                mediaIdsByFileName = mediaIdsByFileName,
                noteTitlesByFileName = noteTitlesByFileName(localNotes),
                fileNamesOnDisk = fileNamesOnDisk,
                committedMediaIds = lockedPlaces.mapTo(HashSet()) { it.mediaId },
            )
            // URLs are requested before the totals, so files the server lacks drop out of
            // toReceive and are counted as waiting for upload instead.
            val filesToDownload = findFilesToDownload(pass, plan.fileNamesToDownload)
            mutableProgress.value = SelfHostSyncProgress(
                stage = SelfHostSyncStage.TRANSFERRING,
                toSend = withContext(Dispatchers.IO) {
                    // Upload sizes are read from disk now; File.length() gives 0 for a file that
                    // has gone missing.
                    plan.fileNamesToUpload.sumOf { mediaFileOf(it).length() }
                },
                toReceive = filesToDownload.sumOf { it.sizeBytes },
            )
            mutableDetails.value = CloudMediaPassDetails(
                filesToSend = plan.fileNamesToUpload.size,
                filesToReceive = filesToDownload.size,
                filesWaitingForUpload = pass.filesWaitingForUpload,
            )
            // The callback runs only when there are files to move. Lock changes alone do not
            // trigger it.
            if (plan.fileNamesToUpload.isNotEmpty() || filesToDownload.isNotEmpty()) {
                beforeTransferringFiles()
            }

            // Uploads and lock adds stop once the server refuses uploads.
            for (fileName in plan.fileNamesToUpload) {
                // An upload refused by plan or storage limit sets uploadsRefusedReason. The files
                // after it are skipped without being counted as not sent.
                if (pass.uploadsRefusedReason != null) break
                uploadTracked(pass, fileName)
            }
            for (lockToAdd in plan.locksToAdd) {
                if (pass.uploadsRefusedReason != null) break
                // A lock is added only for a media id the server is known to hold: one already
                // under a live lock, or one uploaded successfully earlier in this pass.
                if (lockToAdd.place.mediaId in pass.committedMediaIds) {
                    addLockUnlessRefused(pass, lockToAdd)
                }
            }
            // Removals and downloads still run after a refusal, since they store nothing more on
            // the server.
            for (place in plan.locksToRemove) {
                removeLockUnlessRefused(pass, place)
            }
            for (download in filesToDownload) {
                downloadTracked(pass, download)
            }
            // Only the latest recorded problem is returned; each new StepFailed overwrites the one
            // before it.
            return CloudMediaPassResult(
                nowMillis(),
                pass.tooLargeCount,
                pass.notSentCount,
                pass.notReceivedCount,
                pass.filesWaitingForUpload,
                false,
                pass.lastProblem,
                pass.uploadsRefusedReason,
            )
        } finally {
            // Runs after a normal return or a thrown error, so a pass never leaves stale progress
            // or details behind.
            mutableProgress.value = null
            mutableDetails.value = null
        }
    }

    /**
     * The media each live note row in [streams] links to, with its local note's title. Rows whose
     * local note is missing, belongs to another stream, or is of the other kind are skipped.
     */
    private suspend fun notesWithMedia(streams: List<CloudStream>): List<LocalNoteMedia> {
        // Keyed by local note id, which is matched against row.localId below.
        val fileNamesByNoteId = mediaReferenceIndex.loadReferencedFileNamesByNoteId()
        val localNotes = noteDao.getAllNotesForBackup().associateBy { it.noteId }
        return streams.flatMap { stream ->
            stream.rowsByItemId.values.filter { it.isLiveNoteRow() }.mapNotNull { row ->
                val localNote = localNotes[row.localId] ?: return@mapNotNull null
                // Drops a row when its local note maps to a different space than the stream it
                // came from.
                if (streamSpaceIdOf(localNote) != stream.appSpaceId) return@mapNotNull null
                // The row's kind must agree with the note: a DAILY row needs isDaily true, and a
                // NOTE row needs it false.
                if (localNote.isDaily != (row.itemType == "DAILY")) return@mapNotNull null
                // Unsent changes means local edits newer than the last cloud sync. A blank title
                // falls back to the daily date string, or to "Untitled".
                LocalNoteMedia(
                    media = CloudNoteMedia(
                        spaceRef = stream.spaceRef,
                        noteId = row.itemId,
                        fileNames = fileNamesByNoteId[localNote.noteId] ?: emptySet(),
                        hasUnsentChanges = localNote.updatedAt > localNote.cloudSyncedAt,
                    ),
                    title = localNote.title.takeIf { it.isNotBlank() }
                        ?: if (localNote.isDaily) localNote.dateString ?: "Untitled" else "Untitled",
                )
            }
        }
    }

    /**
     * When several notes share a file, the first note in stream and row order gives the title
     * shown for it.
     */
    private fun noteTitlesByFileName(localNotes: List<LocalNoteMedia>): Map<String, String> =
        buildMap {
            for (localNote in localNotes) {
                for (fileName in localNote.media.fileNames) {
                    putIfAbsent(fileName, localNote.title)
                }
            }
        }

    /**
     * Asks the server for the download URLs of [fileNames]. A file the server doesn't have yet
     * is counted as waiting for upload instead.
     */
    private suspend fun findFilesToDownload(
        pass: MediaPass,
        fileNames: List<String>,
    ): List<FileToDownload> {
        // One request is made per file. mapNotNull drops files that failed or are waiting, so they
        // are neither downloaded nor added to toReceive.
        return fileNames.mapNotNull { fileName ->
            val mediaId = pass.mediaIdsByFileName.getValue(fileName)
            try {
                FileToDownload(
                    fileName = fileName,
                    mediaId = mediaId,
                    urls = apiClient.requestMediaDownloadUrls(pass.sessionToken, mediaId),
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown ahead of the general catch so it is never counted as a
                // failed file.
                throw e
            } catch (e: Exception) {
                when {
                    // Errors that end the pass leave syncMedia from here; its finally block still
                    // clears the flows.
                    endsTheWholePass(e) -> throw e
                    // NOT_FOUND means the server does not hold the file yet. It is counted as
                    // waiting, not as a problem, and lastProblem stays unchanged.
                    e is CloudApiException && e.code == CloudApiErrorCode.NOT_FOUND -> {
                        MediaTransferStatusBus.markWaitingForUpload(fileName)
                        pass.filesWaitingForUpload += 1
                    }
                    else -> {
                        // Any other error marks the file failed and records ASKING_FOR_DOWNLOAD as
                        // the problem.
                        MediaTransferStatusBus.markFinished(fileName = fileName, success = false)
                        pass.notReceivedCount += 1
                        pass.lastProblem = CloudMediaProblem.StepFailed(
                            step = CloudMediaStep.ASKING_FOR_DOWNLOAD,
                            failure = mediaFailureOf(e),
                        )
                    }
                }
                null
            }
        }
    }

    /**
     * Uploads [fileName] and updates the pass counters and progress. Returns whether the upload
     * succeeded.
     *
     * @throws CloudWaitingForAllowedNetworkException when not on a network sync may use
     */
    private suspend fun uploadTracked(pass: MediaPass, fileName: String): Boolean {
        // Checked before every file, so a network change between files stops the pass before the
        // next upload starts.
        stopUnlessOnAllowedNetwork()
        val mediaId = pass.mediaIdsByFileName.getValue(fileName)
        val file = mediaFileOf(fileName)
        // The size is read once. It sizes the per-file progress and is added to the finished bytes
        // whatever the outcome.
        val fileBytes = withContext(Dispatchers.IO) { file.length() }
        MediaTransferStatusBus.markStarted(fileName = fileName, phase = MediaTransferPhase.UPLOADING)
        showFileInTransfer(pass, fileName, isUpload = true, totalBytes = fileBytes)
        val reportFileProgress = fileBytesReporter(fileName, totalBytes = fileBytes)
        val outcome = try {
            // The network check is passed in so the transfer can stop partway. Progress adds this
            // file's bytes to the finished total: 1 MiB finished plus 300 KiB of this file reports
            // 1.3 MiB.
            fileTransfer.upload(
                pass.sessionToken,
                mediaId,
                mediaKeyOf(pass, mediaId),
                file,
                this::stopUnlessOnAllowedNetwork,
            ) { fileBytesSent ->
                reportBytesSent(pass.bytesOfFinishedUploads + fileBytesSent)
                reportFileProgress(fileBytesSent)
            }
            UploadOutcome.SENT
        } catch (e: CancellationException) {
            // A cancelled upload is deferred rather than failed, so its status shows it will be
            // tried again.
            MediaTransferStatusBus.markDeferred(fileName)
            throw e
        } catch (e: Exception) {
            when {
                // Errors that end the pass also defer the file before propagating.
                endsTheWholePass(e) -> {
                    MediaTransferStatusBus.markDeferred(fileName)
                    throw e
                }
                else -> uploadOutcomeOf(e).also { outcome ->
                    when (outcome) {
                        // uploadOutcomeOf returns REFUSED_BY_PLAN only for CloudApiException
                        // codes, so this cast always holds. Setting the reason stops the upload
                        // and lock-add loops.
                        UploadOutcome.REFUSED_BY_PLAN ->
                            pass.uploadsRefusedReason = uploadsRefusedReasonOf(e as CloudApiException)
                        UploadOutcome.FAILED -> pass.lastProblem = CloudMediaProblem.StepFailed(
                            step = CloudMediaStep.SENDING,
                            failure = mediaFailureOf(e),
                        )
                        else -> Unit
                    }
                }
            }
        }
        // Counted at the full file size, whatever the outcome.
        pass.bytesOfFinishedUploads += fileBytes
        // The total jumps to the full finished size, so a file that failed partway still moves
        // progress to its end.
        reportBytesSent(pass.bytesOfFinishedUploads)
        // Every finished attempt counts as sent, whatever its outcome.
        mutableDetails.update { it?.copy(filesSent = it.filesSent + 1) }
        when (outcome) {
            UploadOutcome.SENT -> {
                // Recording the id lets the lock-add loop link this file to its notes.
                pass.committedMediaIds += mediaId
                MediaTransferStatusBus.markFinished(fileName = fileName, success = true)
            }
            // The file is deferred, so the refusal shows as a later retry rather than a failure.
            UploadOutcome.REFUSED_BY_PLAN -> {
                pass.notSentCount += 1
                MediaTransferStatusBus.markDeferred(fileName)
            }
            // Too-large files have their own counter and are marked failed.
            UploadOutcome.TOO_LARGE -> {
                pass.tooLargeCount += 1
                MediaTransferStatusBus.markFinished(fileName = fileName, success = false)
            }
            UploadOutcome.FAILED -> {
                pass.notSentCount += 1
                MediaTransferStatusBus.markFinished(fileName = fileName, success = false)
            }
        }
        // addLock relies on this result to decide whether to retry the lock.
        return outcome == UploadOutcome.SENT
    }

    /**
     * Adds [lockToAdd]. A refusal to store more uploads is recorded on the pass; other failures
     * become the pass's last problem.
     */
    private suspend fun addLockUnlessRefused(
        pass: MediaPass,
        lockToAdd: CloudMediaLockToAdd,
    ) {
        // Failures here never stop the remaining lock adds, unless they end the whole pass.
        try {
            addLock(pass, lockToAdd)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A CloudApiException that uploadsRefusedReasonOf maps to a reason records a refusal,
            // which stops later lock adds. Any other error, or one mapped to null, becomes a
            // LINKING_TO_NOTE problem.
            when {
                endsTheWholePass(e) -> throw e
                else -> (e as? CloudApiException)?.let(::uploadsRefusedReasonOf)?.let {
                    pass.uploadsRefusedReason = it
                } ?: run {
                    pass.lastProblem = CloudMediaProblem.StepFailed(
                        step = CloudMediaStep.LINKING_TO_NOTE,
                        failure = mediaFailureOf(e),
                    )
                }
            }
        }
    }

    /**
     * Locks the media key under the note's key, adds the lock on the server and saves it. When
     * the server doesn't have the file but this device does, uploads it and retries the lock.
     */
    private suspend fun addLock(pass: MediaPass, lockToAdd: CloudMediaLockToAdd) {
        val place = lockToAdd.place
        val noteStream = pass.streamsBySpaceRef.getValue(place.spaceRef)
        // The note's key comes from the stream that holds the lock's space, so every locked place
        // needs its space in streamsBySpaceRef.
        val noteKey = streamRecords.openKeyOf(noteStream, place.noteId)
        val mediaKey = mediaKeyOf(pass, place.mediaId)
        // The media key is locked under the note key, with both ids passed along. The same locked
        // key is sent on the first attempt and on the retry.
        val lockedKey = itemKeyManager.lockChildKey(
            childKey = mediaKey,
            childId = place.mediaId,
            parentKey = noteKey,
            parentId = place.noteId,
        )
        // The revision the server returns is saved with the lock.
        val revision = try {
            apiClient.addMediaLock(
                sessionToken = pass.sessionToken,
                spaceRef = place.spaceRef,
                mediaId = place.mediaId,
                noteId = place.noteId,
                lockedKey = lockedKey,
            )
        } catch (e: CloudApiException) {
            // Only NOT_FOUND with the file on disk leads to an upload. Every other error goes back
            // to addLockUnlessRefused, and the id is then dropped from committedMediaIds.
            if (e.code != CloudApiErrorCode.NOT_FOUND || lockToAdd.fileName !in pass.fileNamesOnDisk) {
                throw e
            }
            // The server lacks the file: add it to the totals, upload it, then retry the lock.
            pass.committedMediaIds -= place.mediaId
            // The file was not in the plan's upload list, so its size and count are added to the
            // totals before it is sent.
            val bytes = withContext(Dispatchers.IO) { mediaFileOf(lockToAdd.fileName).length() }
            mutableProgress.update { it?.copy(toSend = it.toSend + bytes) }
            mutableDetails.update { it?.copy(filesToSend = it.filesToSend + 1) }
            // When the upload fails, the lock is neither retried nor saved; uploadTracked has
            // already recorded the outcome.
            if (!uploadTracked(pass, lockToAdd.fileName)) return
            // The retry's revision becomes the value of the catch block; if it fails, the error
            // reaches addLockUnlessRefused.
            apiClient.addMediaLock(
                sessionToken = pass.sessionToken,
                spaceRef = place.spaceRef,
                mediaId = place.mediaId,
                noteId = place.noteId,
                lockedKey = lockedKey,
            )
        }
        // Reached only once the server has accepted the lock, on the first attempt or on the
        // retry.
        saveLock(place, lockedKey, revision)
    }

    /**
     * Removal failures only become UNLINKING_REMOVED_FILE problems. Refusal reasons are not
     * checked here, and later removals still run.
     */
    private suspend fun removeLockUnlessRefused(pass: MediaPass, place: CloudMediaLockPlace) {
        try {
            val revision = apiClient.removeMediaLock(
                sessionToken = pass.sessionToken,
                spaceRef = place.spaceRef,
                mediaId = place.mediaId,
                noteId = place.noteId,
            )
            // Saving with no key stores the removal as a deleted row at the server's revision.
            saveLock(place, lockedKey = null, revision)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            when {
                endsTheWholePass(e) -> throw e
                else -> pass.lastProblem = CloudMediaProblem.StepFailed(
                    step = CloudMediaStep.UNLINKING_REMOVED_FILE,
                    failure = mediaFailureOf(e),
                )
            }
        }
    }

    /** [lockedKey] null records a removed lock. */
    private suspend fun saveLock(
        place: CloudMediaLockPlace,
        lockedKey: CloudEncryptedBytes?,
        revision: Long,
    ) {
        // A null lockedKey leaves ciphertext and nonce null and sets isDeleted.
        cloudMediaLockDao.upsertLocks(
            listOf(
                CloudMediaLockEntity(
                    spaceRef = place.spaceRef,
                    mediaId = place.mediaId,
                    noteId = place.noteId,
                    encryptedKey = lockedKey?.cipherText?.toBase64(),
                    encryptedKeyNonce = lockedKey?.nonce?.toBase64(),
                    revision = revision,
                    isDeleted = lockedKey == null,
                ),
            ),
        )
    }

    /**
     * Mirrors uploadTracked for one file, but has no refusal or too-large outcomes: an error
     * either ends the pass or counts as not received.
     */
    private suspend fun downloadTracked(pass: MediaPass, download: FileToDownload) {
        stopUnlessOnAllowedNetwork()
        val fileName = download.fileName
        MediaTransferStatusBus.markStarted(fileName = fileName, phase = MediaTransferPhase.DOWNLOADING)
        showFileInTransfer(pass, fileName, isUpload = false, totalBytes = download.sizeBytes)
        val reportFileProgress = fileBytesReporter(fileName, totalBytes = download.sizeBytes)
        val succeeded = try {
            // The decrypted file is written to the same local media path the disk check used.
            fileTransfer.download(
                pass.sessionToken,
                download.mediaId,
                mediaKeyOf(pass, download.mediaId),
                download.urls,
                mediaFileOf(fileName),
                this::stopUnlessOnAllowedNetwork,
            ) { fileBytesReceived ->
                reportBytesReceived(pass.bytesOfFinishedDownloads + fileBytesReceived)
                reportFileProgress(fileBytesReceived)
            }
            // Success is only known once download returns without throwing.
            true
        } catch (e: CancellationException) {
            // A cancelled download is deferred rather than failed.
            MediaTransferStatusBus.markDeferred(fileName)
            throw e
        } catch (e: Exception) {
            when {
                endsTheWholePass(e) -> {
                    MediaTransferStatusBus.markDeferred(fileName)
                    throw e
                }
                else -> {
                    pass.notReceivedCount += 1
                    pass.lastProblem = CloudMediaProblem.StepFailed(
                        step = CloudMediaStep.RECEIVING,
                        failure = mediaFailureOf(e),
                    )
                    // The failure is already counted, so the remaining downloads continue.
                    false
                }
            }
        }
        // Every file that reaches this point gets a finished mark, with success telling the two
        // cases apart.
        MediaTransferStatusBus.markFinished(fileName = fileName, success = succeeded)
        // Counted at the server-reported size even on failure, so the received total still reaches
        // toReceive.
        pass.bytesOfFinishedDownloads += download.sizeBytes
        reportBytesReceived(pass.bytesOfFinishedDownloads)
        // Counts every finished attempt, not only successes.
        mutableDetails.update { it?.copy(filesReceived = it.filesReceived + 1) }
    }

    /** The key the file of [mediaId] is encrypted with. */
    private suspend fun mediaKeyOf(pass: MediaPass, mediaId: String): ByteArray =
        mediaCrypto.mediaKey(pass.accountKey, mediaId)

    /**
     * Wall-clock epoch milliseconds from kotlin.time, used as the pass result's time.
     */
    private fun nowMillis(): Long = Clock.System.now().toEpochMilliseconds()

    /**
     * Every disk check, size read, upload and download goes through this path.
     */
    private fun mediaFileOf(fileName: String): File = File(mediaStorageHelper.getAbsoluteMediaPath(fileName))

    /** Throws [CloudWaitingForAllowedNetworkException] unless on a network sync may use. */
    private fun stopUnlessOnAllowedNetwork() {
        // Also passed to the transfers as a callback, so it can stop a file partway through.
        if (!syncNetworkRule.isOnAllowedNetwork()) {
            throw CloudWaitingForAllowedNetworkException()
        }
    }

    /**
     * These errors are rethrown from every step instead of being counted, so the pass ends: server
     * unreachable, wrong network, or an API error of INVALID_TOKEN or UPGRADE_REQUIRED.
     */
    private fun endsTheWholePass(error: Exception): Boolean =
        error is CloudServerUnreachableException ||
            error is CloudWaitingForAllowedNetworkException ||
            (error is CloudApiException &&
                error.code in setOf(CloudApiErrorCode.INVALID_TOKEN, CloudApiErrorCode.UPGRADE_REQUIRED))

    /**
     * Errors that are not CloudApiException give a null code and fall to FAILED.
     */
    private fun uploadOutcomeOf(error: Exception): UploadOutcome {
        val apiError = error as? CloudApiException
        return when (apiError?.code) {
            CloudApiErrorCode.REQUEST_TOO_LARGE -> UploadOutcome.TOO_LARGE
            CloudApiErrorCode.NO_ACTIVE_SUBSCRIPTION,
            CloudApiErrorCode.STORAGE_LIMIT_EXCEEDED,
            -> UploadOutcome.REFUSED_BY_PLAN
            else -> UploadOutcome.FAILED
        }
    }

    /**
     * Keeps the current value unless the jump is worth reporting. With toSend 1,000,000 and sent
     * 0, a report of 200,000 is dropped and one of 300,000 is kept.
     */
    private fun reportBytesSent(bytesSent: Long) {
        mutableProgress.update { current ->
            if (current != null && isWorthReporting(current.sent, bytesSent, current.toSend)) {
                current.copy(sent = bytesSent)
            } else current
        }
    }

    /**
     * Works like reportBytesSent, against received and toReceive.
     */
    private fun reportBytesReceived(bytesReceived: Long) {
        mutableProgress.update { current ->
            if (current != null && isWorthReporting(current.received, bytesReceived, current.toReceive)) {
                current.copy(received = bytesReceived)
            } else current
        }
    }

    /**
     * Replaces the shown file, starting its byte count at 0 and falling back to "Untitled" for a
     * title.
     */
    private fun showFileInTransfer(
        pass: MediaPass,
        fileName: String,
        isUpload: Boolean,
        totalBytes: Long,
    ) {
        val fileInTransfer = CloudMediaFileInTransfer(
            fileName = fileName,
            noteTitle = pass.noteTitlesByFileName[fileName] ?: "Untitled",
            isUpload = isUpload,
            bytesDone = 0L,
            sizeBytes = totalBytes,
        )
        mutableDetails.update { it?.copy(fileInTransfer = fileInTransfer) }
    }

    /** A byte progress callback for [fileName] that only reports when [isWorthReporting]. */
    private fun fileBytesReporter(fileName: String, totalBytes: Long): (Long) -> Unit {
        // Each reporter keeps its own last reported count, so progress for one file never gates
        // another.
        var reportedBytes = 0L
        return { bytesDone ->
            if (isWorthReporting(reportedBytes, bytesDone, totalBytes)) {
                reportedBytes = bytesDone
                MediaTransferStatusBus.reportBytes(
                    fileName = fileName,
                    bytesDone = bytesDone,
                    totalBytes = totalBytes,
                )
                // Only the shown file's bytes change; when no file is shown, nothing is updated.
                mutableDetails.update { d ->
                    d?.copy(fileInTransfer = d.fileInTransfer?.copy(bytesDone = bytesDone))
                }
            }
        }
    }

    /** Worth a progress update once 256 KiB more have moved, or the transfer is complete. */
    private fun isWorthReporting(reportedBytes: Long, newBytes: Long, totalBytes: Long): Boolean =
        newBytes > reportedBytes && (newBytes - reportedBytes >= 262144L || newBytes >= totalBytes)

    /**
     * Deleted rows and rows of other item types carry no note media.
     */
    private fun CloudItemEntity.isLiveNoteRow(): Boolean =
        !isDeleted && (itemType == "NOTE" || itemType == "DAILY")
}

/*
 * Runs one device's sync against a WebDAV server that keeps an encrypted manifest of entries, plus
 * one encrypted file for each note, media file and API-config provider. syncNow checks credentials
 * and network, then takes a process-wide mutex and calls runPass. runPass loops up to
 * MANIFEST_ATTEMPTS times. Each round reads the manifest with its ETag, pulls and merges changed
 * notes through reconcileNote, fetches missing media, pushes changed notes and media, merges API
 * configs, and writes the manifest conditionally on that ETag. A rejected manifest write starts
 * another round, and a stored one leads to deleting tombstoned note files and saving the sync
 * time. Per-pass state lives in conflictsThisPass and noteEtagsThisPass, while progress, activity
 * and errors are published through StateFlows.
 */
package com.fendato.domain.selfhost.sync

import com.fendato.core.desktop.DesktopAppStorage
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.SelfHostDeletedApiConfigDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteBlockSerializer
import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.selfhost.crypto.SecureSyncKeyStorage
import com.fendato.domain.selfhost.media.MediaReferenceScanner
import com.fendato.domain.selfhost.merge.NoteMergeHelper
import com.fendato.domain.selfhost.merge.mergeApiConfig
import com.fendato.domain.selfhost.translation.NoteJsonCompiler
import com.fendato.domain.selfhost.translation.NoteJsonParser
import com.fendato.domain.selfhost.translation.NotePayloadSyncException
import com.fendato.domain.selfhost.webdav.WebDavConflictException
import com.fendato.domain.selfhost.webdav.WebDavDecryptionException
import com.fendato.domain.selfhost.webdav.WebDavSyncClient
import com.fendato.domain.sync.SyncNetworkRule
import com.fendato.domain.util.sync.SyncEventBus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.Json
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Runs [reconcile] for one note, converting a broken note payload into
 * [ReconcileOutcome.BROKEN_NOTE] instead of letting it escape and abort
 * the entire reconcile pass.
 *
 * Only [NotePayloadSyncException] and [WebDavDecryptionException] are
 * caught. Any other exception keeps propagating to the caller.
 */
internal suspend fun reconcileOrSkipBrokenNote(
    noteId: String,
    reconcile: suspend () -> ReconcileOutcome,
): ReconcileOutcome {
    // runPass counts each BROKEN_NOTE result into the result's notesNotSynced, so one unreadable
    // note doesn't stop the remaining notes of the pull.
    return try {
        reconcile()
    } catch (e: NotePayloadSyncException) {
        SelfHostSyncLog.e("TextSync: note=$noteId has broken content, skipping it this cycle", e)
        ReconcileOutcome.BROKEN_NOTE
    } catch (e: WebDavDecryptionException) {
        // Couldn't decrypt the note. Same handling as a broken note: skip it.
        SelfHostSyncLog.e("TextSync: note=$noteId could not be decrypted, skipping it this cycle", e)
        ReconcileOutcome.BROKEN_NOTE
    }
}

/**
 * One self-host sync pass over WebDAV: reads the encrypted manifest, pulls and merges the notes
 * that changed on the server, pushes this device's changed notes and their media, records
 * deletions as tombstones, and writes the manifest back under its ETag (retrying when another
 * device wrote it first).
 */
class SelfHostSyncEngine(
    val webDavSyncClient: WebDavSyncClient,
    private val keyStorage: SecureSyncKeyStorage,
    private val noteDao: NoteDao,
    private val blockDao: BlockDao,
    private val deletedNoteDao: SelfHostDeletedNoteDao,
    private val settingsManager: SettingsManager,
    private val networkRule: SyncNetworkRule,
    private val noteRepository: NoteRepository,
    private val aiSettingsRepository: AiSettingsRepository,
    private val deletedApiConfigDao: SelfHostDeletedApiConfigDao,
    private val mediaDirectory: File = DesktopAppStorage.mediaDirectory,
) {
    /**
     * Null whenever no pass is running: runPass sets a PREPARING value at its start, and syncNow's
     * finally block puts it back to null. During pulls and pushes it counts notes by index.
     */
    private val _notesProgress = MutableStateFlow<SelfHostSyncProgress?>(null)
    val notesProgress: StateFlow<SelfHostSyncProgress?> = _notesProgress.asStateFlow()
    /**
     * Set only while media files move, and counted in bytes, not files.
     */
    private val _imagesProgress = MutableStateFlow<SelfHostSyncProgress?>(null)
    val imagesProgress: StateFlow<SelfHostSyncProgress?> = _imagesProgress.asStateFlow()
    private val _isSyncActive = MutableStateFlow(false)
    val isSyncActive: StateFlow<Boolean> = _isSyncActive.asStateFlow()
    /**
     * Cleared after a successful pass and set to the exception's message on a general failure. A
     * too-new manifest sets updateRequired instead and leaves this as it was.
     */
    private val _syncError = MutableStateFlow<String?>(null)
    val syncError: StateFlow<String?> = _syncError.asStateFlow()
    /**
     * Nothing in this class sets it back to false.
     */
    private val _updateRequired = MutableStateFlow(false)
    val updateRequired: StateFlow<Boolean> = _updateRequired.asStateFlow()

    /**
     * Adds up local-versus-remote edits met in reconcileNote and every rejected conditional write
     * of a note or the manifest. It is reset once per runPass, so it sums over all manifest
     * attempts.
     */
    private var conflictsThisPass = 0
    /** The ETag of each note file as this pass last read or wrote it, by path. */
    private val noteEtagsThisPass = mutableMapOf<String, String>()

    suspend fun syncNow(): SelfHostSyncResult {
        if (keyStorage.getServerCredentials() == null || keyStorage.getEncryptionKey() == null) {
            return SelfHostSyncResult.NotConfigured
        }
        if (!networkRule.isOnAllowedNetwork()) return SelfHostSyncResult.WaitingForAllowedNetwork
        // tryLock fails at once when another pass or a single-note reconcile holds the mutex. The
        // null result then becomes AlreadyInProgress instead of waiting.
        return withSyncLock(Ref.LongRef()) {
            _isSyncActive.value = true
            try {
                runPass().also { _syncError.value = null }
            } catch (e: CancellationException) {
                throw e
            } catch (e: SelfHostManifestTooNewException) {
                _updateRequired.value = true
                SelfHostSyncResult.Failure(e)
            } catch (e: Exception) {
                SelfHostSyncLog.e("Sync pass failed: ${e.message}", e)
                _syncError.value = e.message ?: e.toString()
                SelfHostSyncResult.Failure(e)
            } finally {
                _notesProgress.value = null
                _imagesProgress.value = null
                _isSyncActive.value = false
            }
        } ?: SelfHostSyncResult.AlreadyInProgress
    }

    /** The server manifest, empty when none has been written yet. */
    suspend fun downloadManifest(): SelfHostManifest = downloadManifestWithEtag().first

    private suspend fun downloadManifestWithEtag(): Pair<SelfHostManifest, String?> {
        // A null download means no manifest exists yet. An empty manifest is returned with a null
        // ETag, which runPass passes to the manifest upload as it is.
        val (json, etag) = webDavSyncClient.downloadEncryptedJson(MANIFEST_PATH) ?: return SelfHostManifest() to null
        val manifest = manifestJson.decodeFromString<SelfHostManifest>(json)
        // A manifest from a newer schema ends the pass instead of being rewritten in the older
        // format, and syncNow turns this into updateRequired.
        if (manifest.schemaVersion > SCHEMA_VERSION) throw SelfHostManifestTooNewException(manifest.schemaVersion)
        return manifest to etag
    }

    private suspend fun runPass(): SelfHostSyncResult {
        conflictsThisPass = 0
        // Must start empty, so that an ETag kept from an earlier pass never lets this pass write
        // over a newer server file.
        noteEtagsThisPass.clear()
        _notesProgress.value = SelfHostSyncProgress()
        webDavSyncClient.ensureCollection(NOTES_FOLDER)
        var synced = 0
        var broken = 0
        // Each attempt redoes the whole read-merge-push cycle against a fresh manifest. synced and
        // broken accumulate across attempts instead of restarting.
        repeat(MANIFEST_ATTEMPTS) {
            val (manifest, manifestEtag) = downloadManifestWithEtag()
            // Pull runs before push. Local rows then already hold the merged blocks, and the
            // server ETags of merged notes are recorded before pushChangedNotes writes over them.
            val pulled = pullChangedNotes(manifest)
            synced += pulled.count { it == ReconcileOutcome.SYNCED }
            broken += pulled.count { it == ReconcileOutcome.BROKEN_NOTE }
            downloadMissingMedia(manifest)
            synced += pushChangedNotes()
            val mediaEntries = pushMedia(manifest)
            val apiConfigEntries = syncApiConfigs(manifest)
            // Any API_CONFIG entries in this list are filtered out at upload. The list from
            // syncApiConfigs and the media entries from pushMedia are added in their place.
            val entries = buildNoteManifestEntries(
                serverEntries = manifest.entries,
                localNotes = noteDao.getAllNotesForBackup(),
                localTombstones = deletedNoteDao.getAllTombstones(),
                mediaFileNamesByNoteId = mediaFileNamesByNoteId(),
                noteIdsStillWaitingToUpload = emptySet(),
                oldSpaceDailyVersionsMergedHere = emptyMap(),
            )
            _notesProgress.value = SelfHostSyncProgress(SelfHostSyncStage.FINISHING)
            try {
                webDavSyncClient.uploadEncryptedJson(
                    MANIFEST_PATH,
                    manifestJson.encodeToString(SelfHostManifest(SCHEMA_VERSION, entries.entries.filter { it.entryType != SelfHostEntryType.API_CONFIG } + mediaEntries + apiConfigEntries)),
                    manifestEtag,
                )
            } catch (e: WebDavConflictException) {
                // Another device wrote the manifest since it was read: read it again and merge.
                conflictsThisPass++
                SelfHostSyncLog.d("Manifest changed on the server, merging again")
                return@repeat
            }
            // Runs only after the manifest write succeeded, so remote note files are removed only
            // once a manifest from this pass is stored.
            deleteRemoteFilesOfTombstones(entries.activeLocalTombstones)
            settingsManager.saveSelfHostLastSyncTimestamp(System.currentTimeMillis())
            return SelfHostSyncResult.Success(synced, conflictsThisPass, broken)
        }
        // Reached only when every attempt's manifest write met a conflict.
        throw WebDavConflictException("The manifest kept changing on the server")
    }

    private suspend fun pullChangedNotes(manifest: SelfHostManifest): List<ReconcileOutcome> {
        val localNotes = noteDao.getAllNotesForBackup()
        // Daily rows are keyed by manifestEntryIdFor, so a daily entry finds this device's row for
        // that day even when the row's noteId differs.
        val dailyRows = localNotes.filter { it.isDaily && it.dateString != null }.associateBy { manifestEntryIdFor(it) }
        val rowsById = localNotes.associateBy { it.noteId }
        // Local deletion times by entry id go to the choice of entries to pull, alongside the
        // server entries.
        val deletedAt = deletedNoteDao.getAllTombstones().associate {
            manifestEntryForTombstone(it).let { entry -> entry.entryId to entry.updatedAt }
        }
        val toPull = serverEntriesToPull(
            manifest.entries.filter { it.entryType == SelfHostEntryType.NOTE || it.entryType == SelfHostEntryType.DAILY },
            { localRowForEntry(dailyRows, rowsById, it) },
            deletedAt,
        )
        return toPull.mapIndexed { index, entry ->
            _notesProgress.value = SelfHostSyncProgress(SelfHostSyncStage.TRANSFERRING, received = index.toLong(), toReceive = toPull.size.toLong())
            // A matching local row supplies the id to merge into. Otherwise the entry id is used,
            // which reconcileNote may still replace for a daily note new to this device.
            val noteId = localRowForEntry(dailyRows, rowsById, entry)?.noteId ?: entry.entryId
            reconcileOrSkipBrokenNote(noteId) { reconcileNote(noteId, entry, entry.entryType == SelfHostEntryType.DAILY) }
        }
    }

    /**
     * Takes the server copy of one note into this device: a deletion deletes it here; otherwise
     * its blocks merge block by block with the local ones. When this device had changes not yet
     * sent, the merged note is stamped newer than the server copy so it goes back up.
     */
    internal suspend fun reconcileNote(
        noteId: String,
        remoteEntry: SelfHostManifestEntry,
        readsServerCopyOfDailyNoteFirst: Boolean,
    ): ReconcileOutcome {
        if (remoteEntry.isDeleted) {
            // A remote deletion of a note this device doesn't have changes nothing. Otherwise the
            // row is hard-deleted and a tombstone is kept with the server's deletion time.
            val local = noteDao.getNoteById(noteId) ?: return ReconcileOutcome.UNCHANGED
            noteRepository.hardDeleteLocalNote(noteId)
            deletedNoteDao.upsertTombstone(
                SelfHostDeletedNoteEntity(noteId, local.isDaily, local.dateString, remoteEntry.updatedAt, true, local.spaceId),
            )
            return ReconcileOutcome.SYNCED
        }
        val (json, etag) = webDavSyncClient.downloadEncryptedJson(notePath(remoteEntry.entryId))
            ?: return ReconcileOutcome.UNCHANGED
        // Kept so that pushChangedNotes later writes the merged note only over this exact server
        // version.
        noteEtagsThisPass[notePath(remoteEntry.entryId)] = etag
        val remote = NoteJsonParser.parseJsonToDatabaseOperations(json)
        // A daily note new to this device keeps the id the other device gave it.
        val targetId = if (readsServerCopyOfDailyNoteFirst && noteDao.getNoteById(noteId) == null) {
            remote.metadataUpsert.noteId
        } else noteId
        val local = noteDao.getNoteById(targetId)
        val remoteMetadata = remote.metadataUpsert.copy(noteId = targetId)
        // Remote metadata wins only when strictly newer, so equal timestamps keep the local row.
        // The same flag tells mergeBlocks which side's metadata is newer.
        val remoteIsNewer = local == null || remoteMetadata.updatedAt > local.updatedAt
        val mergedBlocks = NoteMergeHelper.mergeBlocks(
            noteId = targetId,
            localBlocks = blockDao.getAllBlocksForNoteIncludingDeleted(targetId),
            remoteUpserts = remote.blockUpserts.map { it.copy(noteId = targetId) },
            remoteDeletions = remote.blockDeletions,
            remoteMetadataIsNewer = remoteIsNewer,
        )
        // Unsent means edited after the last time this note was recorded as matching the server.
        val localHadUnsentChanges = local != null && local.updatedAt > local.selfHostSyncedAt
        if (localHadUnsentChanges) conflictsThisPass++
        val base = if (remoteIsNewer) remoteMetadata else local
        // Example: the server payload and entry are both at 1000, and local is at 900 with
        // selfHostSyncedAt 800. Remote wins, and updatedAt becomes max(1000, 1001) = 1001, which
        // is above selfHostSyncedAt 1000, so pushChangedNotes sends it back up. cloudSyncedAt
        // stays as the local value, or 0 for a new row.
        val mergedMetadata = base.copy(
            updatedAt = if (localHadUnsentChanges) maxOf(base.updatedAt, remoteEntry.updatedAt + 1) else base.updatedAt,
            selfHostSyncedAt = remoteEntry.updatedAt,
            cloudSyncedAt = local?.cloudSyncedAt ?: 0L,
        )
        noteDao.insertOrUpdateMetadata(mergedMetadata)
        blockDao.insertOrUpdateBlocks(mergedBlocks)
        // Open editors and overviews read the repository's cache and projections, not the rows.
        val content = NoteContent(
            blocks = blockDao.getAllBlocksForNoteIncludingDeleted(targetId).filterNot { it.isDeleted }
                .sortedBy { it.displayOrder }.mapNotNull { decodeBlock(it.blockDataJson) }.filterNot { it.isDeleted },
        )
        val dateString = mergedMetadata.dateString
        if (mergedMetadata.isDaily && dateString != null) noteRepository.refreshDailyNoteCache(mergedMetadata.spaceId, dateString, content)
        noteRepository.refreshNoteContentCache(targetId, content)
        noteRepository.refreshProjectionsForNote(mergedMetadata, content.blocks)
        // Daily notes are announced by their date string, other notes by id.
        SyncEventBus.emitSyncCompleted(if (mergedMetadata.isDaily) dateString ?: targetId else targetId, mergedMetadata.spaceId)
        return ReconcileOutcome.SYNCED
    }

    private suspend fun pushChangedNotes(): Int {
        // Pending means edited after the sync time last recorded for the note.
        val pending = noteDao.getAllNotesForBackup().filter { it.updatedAt > it.selfHostSyncedAt }
        var pushed = 0
        pending.forEachIndexed { index, note ->
            _notesProgress.value = SelfHostSyncProgress(SelfHostSyncStage.TRANSFERRING, sent = index.toLong(), toSend = pending.size.toLong())
            // A daily note is written under its manifest entry id instead of its noteId.
            val path = notePath(manifestEntryIdFor(note))
            val payload = NoteJsonCompiler.compileNoteToJson(note, blockDao.getAllBlocksForNoteIncludingDeleted(note.noteId))
            // A note merged this pass is written only over the version it was merged with.
            val serverEtag = noteEtagsThisPass[path] ?: webDavSyncClient.resourceInfo(path)?.etag
            try {
                // The returned ETag replaces the stored one, so a later attempt in this pass
                // writes only over the version just sent.
                noteEtagsThisPass[path] = webDavSyncClient.uploadEncryptedJson(path, payload, serverEtag)
            } catch (e: WebDavConflictException) {
                // Written elsewhere between the look and the write: the next manifest round pulls
                // and merges it, then sends the merged note.
                conflictsThisPass++
                return@forEachIndexed
            }
            // Rereads the row but stamps it with the updatedAt that was compiled, so an edit made
            // during the upload stays pending for the next push.
            noteDao.getNoteById(note.noteId)?.let { noteDao.insertOrUpdateMetadata(it.copy(selfHostSyncedAt = note.updatedAt)) }
            pushed++
        }
        return pushed
    }

    /**
     * Merges each provider's API config with the server copy (`api-configs/{provider}.json`, newest
     * wins, a deletion travels as a tombstone); returns the manifest entries of all configs.
     */
    private suspend fun syncApiConfigs(manifest: SelfHostManifest): List<SelfHostManifestEntry> {
        val onServer = manifest.entries.filter { it.entryType == SelfHostEntryType.API_CONFIG }.associateBy { it.entryId }
        val tombstones = deletedApiConfigDao.getAllTombstones().associateBy { it.provider }
        return ExternalAiProvider.entries.mapNotNull { provider ->
            val path = "$API_CONFIGS_FOLDER/${provider.name}.json"
            val local = aiSettingsRepository.getProviderConfig(provider)
            // The server file is read only when the manifest lists the provider. A listed entry
            // whose file is missing gives a null remote.
            val remote = onServer[provider.name]?.let { webDavSyncClient.downloadEncryptedJson(path) }
                ?.let { manifestJson.decodeFromString<ApiConfigSyncEntry>(it.first) }
            val merge = mergeApiConfig(provider, local, tombstones[provider.name], remote)
            // applyRemote is what gets stored locally: a deletion or a full config. Without a
            // sendEntry the provider is left out of the manifest.
            merge.applyRemote?.let {
                if (it.isDeleted) aiSettingsRepository.applyRemoteProviderConfigDeletion(provider, it.updatedAt)
                else aiSettingsRepository.saveProviderConfig(provider, ExternalAiProviderConfig(it.apiKey, it.model, it.baseUrl, it.updatedAt))
            }
            val send = merge.sendEntry ?: return@mapNotNull null
            // Uploads only when the config the server should hold differs by equals from the one
            // just read.
            if (send != remote) {
                webDavSyncClient.ensureCollection(API_CONFIGS_FOLDER)
                webDavSyncClient.uploadEncryptedJson(path, manifestJson.encodeToString(send), webDavSyncClient.resourceInfo(path)?.etag)
            }
            SelfHostManifestEntry(provider.name, SelfHostEntryType.API_CONFIG, updatedAt = send.updatedAt, isDeleted = send.isDeleted)
        }
    }

    /**
     * Scans every note's block rows, deleted ones included. Blocks that fail to decode are
     * skipped.
     */
    private suspend fun mediaFileNamesByNoteId(): Map<String, Set<String>> =
        noteDao.getAllNotesForBackup().associate { note ->
            val blocks = blockDao.getAllBlocksForNoteIncludingDeleted(note.noteId).mapNotNull { decodeBlock(it.blockDataJson) }
            note.noteId to MediaReferenceScanner.extractMediaFileNames(blocks)
        }

    /** Sends media files the notes use and the server lacks; returns all media entries to list. */
    private suspend fun pushMedia(manifest: SelfHostManifest): List<SelfHostManifestEntry> {
        // Media listed and not deleted on the server is never sent again. Referenced names with no
        // file in mediaDirectory are skipped.
        val onServer = manifest.entries.filter { it.entryType == SelfHostEntryType.MEDIA && !it.isDeleted }.associateBy { it.entryId }
        val files = mediaFileNamesByNoteId().values.flatten().toSet()
            .filter { it !in onServer }
            .map { File(mediaDirectory, it) }
            .filter { it.isFile }
        // Progress is in bytes across all files: before holds the bytes of earlier files, and the
        // callback adds the current file's count. Example: with files of 300 and 200 bytes, 50
        // bytes into the second file reports sent = 350 of 500.
        val toSend = files.sumOf { it.length() }
        var sent = 0L
        val added = files.map { file ->
            val before = sent
            webDavSyncClient.uploadMediaInPieces(file.name, file) { bytes ->
                _imagesProgress.value = SelfHostSyncProgress(SelfHostSyncStage.TRANSFERRING, sent = before + bytes, toSend = toSend)
            }
            sent += file.length()
            SelfHostManifestEntry(
                entryId = file.name,
                entryType = SelfHostEntryType.MEDIA,
                updatedAt = System.currentTimeMillis(),
                mediaSizeBytes = file.length(),
            )
        }
        // The server's live media entries are returned unchanged, and new ones are stamped with
        // their upload time. Entries the server marks deleted are not carried over.
        return onServer.values + added
    }

    private suspend fun downloadMissingMedia(manifest: SelfHostManifest) {
        // Only entries with a known size are fetched, since the size drives the piecewise download
        // and the progress total. A local file with that name already present is never
        // overwritten.
        val missing = manifest.entries.filter {
            it.entryType == SelfHostEntryType.MEDIA && !it.isDeleted && it.mediaSizeBytes != null &&
                !File(mediaDirectory, it.entryId).exists()
        }
        val toReceive = missing.sumOf { it.mediaSizeBytes ?: 0L }
        var received = 0L
        for (entry in missing) {
            val before = received
            webDavSyncClient.downloadMediaInPieces(entry.entryId, entry.mediaSizeBytes!!, File(mediaDirectory, entry.entryId)) { bytes ->
                _imagesProgress.value = SelfHostSyncProgress(SelfHostSyncStage.TRANSFERRING, received = before + bytes, toReceive = toReceive)
            }
            received += entry.mediaSizeBytes
        }
    }

    private suspend fun deleteRemoteFilesOfTombstones(tombstones: List<SelfHostDeletedNoteEntity>) {
        // Tombstones already marked remoteFileDeleted are skipped. Each other one deletes its note
        // file and is then marked, so a later pass doesn't send the delete again.
        tombstones.filterNot { it.remoteFileDeleted }.forEach { tombstone ->
            webDavSyncClient.delete(notePath(manifestEntryForTombstone(tombstone).entryId))
            deletedNoteDao.upsertTombstone(tombstone.copy(remoteFileDeleted = true))
        }
    }

    companion object {
        /**
         * Manifests with a higher schemaVersion are refused, and this value is written on every
         * manifest upload.
         */
        private const val SCHEMA_VERSION = 2
        private const val MANIFEST_ATTEMPTS = 3
        private const val MANIFEST_PATH = "manifest.json"
        private const val NOTES_FOLDER = "notes"
        private const val API_CONFIGS_FOLDER = "api-configs"
        private val manifestJson = Json { ignoreUnknownKeys = true; encodeDefaults = true }
        private val blockJson = Json { ignoreUnknownKeys = true }

        /** Serialises sync passes and single-note reconciles on this device. */
        private val syncMutex = Mutex()

        private fun notePath(entryId: String) = "$NOTES_FOLDER/$entryId.json"

        /**
         * Returns null for malformed block JSON instead of throwing, so callers can drop such
         * blocks.
         */
        private fun decodeBlock(blockDataJson: String): NoteBlock? =
            runCatching { blockJson.decodeFromString(NoteBlockSerializer, blockDataJson) }.getOrNull()

        /**
         * Runs [block] holding the sync lock, or returns null at once when the lock is held;
         * [lockWait] receives the milliseconds spent getting it.
         */
        internal suspend fun <T> withSyncLock(lockWait: Ref.LongRef, block: suspend () -> T): T? {
            // The mutex lives in the companion, so every engine instance in the process shares it.
            // Since tryLock never waits, lockWait only measures the call itself.
            val start = System.currentTimeMillis()
            if (!syncMutex.tryLock()) return null
            lockWait.element = System.currentTimeMillis() - start
            try {
                return block()
            } finally {
                syncMutex.unlock()
            }
        }

        /** The local row a manifest entry stands for: dailies by space and date, notes by id. */
        internal fun localRowForEntry(
            localDailyRowsByEntryId: Map<String, NoteMetadataEntity>,
            localRowsByNoteId: Map<String, NoteMetadataEntity>,
            entry: SelfHostManifestEntry,
        ): NoteMetadataEntity? =
            if (entry.entryType == SelfHostEntryType.DAILY) localDailyRowsByEntryId[entry.entryId] ?: localRowsByNoteId[entry.entryId]
            else localRowsByNoteId[entry.entryId]
    }
}

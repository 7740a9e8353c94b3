package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudBlobTransfer
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.api.CloudUploadUrl
import com.fendato.domain.cloud.api.CloudWriteResult
import com.fendato.domain.cloud.api.toBase64
import com.fendato.domain.cloud.crypto.CloudDecryptionException
import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudDailyNoteIds
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.database.databaseNoteId
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteBlockSerializer
import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.selfhost.merge.NoteMergeHelper
import com.fendato.domain.selfhost.sync.PreparedSyncOperations
import com.fendato.domain.selfhost.translation.NoteJsonCompiler
import com.fendato.domain.selfhost.translation.NoteJsonParser
import com.fendato.domain.selfhost.translation.NotePayloadSyncException
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.sync.withNewerDetailsFrom
import com.fendato.domain.util.sync.SyncEventBus
import kotlin.uuid.Uuid
import kotlinx.serialization.json.Json

class CloudNoteSync(
    private val apiClient: CloudApiClient,
    private val blobTransfer: CloudBlobTransfer,
    private val itemKeyManager: CloudItemKeyManager,
    private val dailyNoteIds: CloudDailyNoteIds,
    cloudItemDao: CloudItemDao,
    private val noteDao: NoteDao,
    private val blockDao: BlockDao,
    private val folderDao: FolderDao,
    private val selfHostDeletedNoteDao: SelfHostDeletedNoteDao,
    private val noteRepository: NoteRepository,
    private val spaceRepository: SpaceRepository,
    private val canvasRepository: CanvasRepository,
) {
    /**
     * encodeDefaults writes fields even when they hold their default values, so encoded blocks
     * carry every field.
     */
    private val blockJson = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
    }
    /**
     * cloudItemDao is not kept as a property and is reached only through these stream records.
     */
    private val streamRecords = CloudStreamRecords(itemKeyManager, cloudItemDao)

    /**
     * Applies the pulled note items of each stream: first every live note (parents before
     * children), then every deleted one.
     */
    internal suspend fun applyPulledNotes(
        sessionToken: String,
        streams: List<CloudStream>,
        itemsNotYetAppliedByStream: List<Pair<CloudStream, List<CloudRemoteItem>>>,
        counts: SyncPassCounts,
    ) {
        // One pass object spans every stream and both loops, so its counts accumulate over the
        // whole pull.
        val pass = NotePass(sessionToken, streams, counts)
        // Note items are filtered once per stream, and both the live pass and the tombstone pass
        // reuse the result.
        val noteItemsByStream = itemsNotYetAppliedByStream.map { (stream, items) ->
            stream to items.filter { isNoteItemOf(stream, it) }
        }

        // Ordering is done per stream, so a child is placed after its parent only when both
        // arrived in the same stream's items.
        noteItemsByStream.forEach { (stream, items) ->
            parentsBeforeChildren(
                items.filterNot { it.deleted },
                { it.itemId },
                { it.parentId },
            ).forEach { item ->
                val operations = openPulledNote(stream, item)
                applyPulledLiveNote(pass, stream, item, operations)
            }
        }

        // Tombstones only after all live notes of all streams have been applied.
        noteItemsByStream.forEach { (stream, items) ->
            items.filter { it.deleted }.forEach { item ->
                applyPulledNoteTombstone(pass, stream, item)
            }
        }
    }

    /**
     * Pushes every local note that needs it, parents before their children,
     * then pushes local deletions.
     * The candidate set is the union of two sources:
     *  - notes the DAO reports as needing a cloud sync
     *  - notes whose synced row in a stream no longer matches the local note.
     */
    internal suspend fun pushNotes(
        sessionToken: String,
        streams: List<CloudStream>,
        counts: SyncPassCounts
    ) {
        val pass = NotePass(sessionToken, streams, counts)
        val allNotes = noteDao.getAllNotesForBackup()
        // associateBy keeps the last note when a noteId repeats.
        val byId = allNotes.associateBy { it.noteId }

        // Notes the DAO reports as carrying a local change.
        val changedIds = LinkedHashSet<String>()
        // The LinkedHashSet keeps each id once even when both sources flag the same note, and
        // keeps the order in which ids were first flagged.
        noteDao.getNotesNeedingCloudSync().forEach { changedIds += it.noteId }

        // Scan the note rows of every stream and flag each note whose
        // synced copy no longer matches local state.
        streams.forEach { stream ->
            stream.rowsByItemId.values.filter { it.isNoteRow() }
                .forEach { row ->
                    val note = byId[row.localId] ?: return@forEach
                    // Rows whose localId has no local note were skipped above, so they never add a
                    // candidate.
                    if (rowNoLongerMatchesNote(pass, stream, row, note)) changedIds += note.noteId
                }
        }

        // mapNotNull drops flagged ids with no local note, so only notes still present locally are
        // pushed.
        parentsBeforeChildren(
            changedIds.mapNotNull { byId[it] },
            idOf = { it.noteId },
            parentIdOf = { noteKeyParentCandidateOf(it) }
        ).forEach { note -> pushNoteUnlessBroken(pass, note.noteId) }

        pushLocalDeletions(pass)
    }

    /** Whether [item] stores the file of a local note: notes in any
     * stream, daily notes only in the account stream. */
    private fun isNoteItemOf(stream: CloudStream, item: CloudRemoteItem): Boolean =
        item.itemType == CloudItemType.NOTE ||
            item.itemType == CloudItemType.DAILY && stream.isAccountStream

    private suspend fun openPulledNote(
        stream: CloudStream,
        item: CloudRemoteItem
    ): PreparedSyncOperations {
        // A missing download URL or nonce fails the same way as bad ciphertext, so callers handle
        // such an item like any undecryptable one.
        val blobUrl = item.downloadUrl ?: throw CloudDecryptionException()
        val nonce = item.blobNonce ?: throw CloudDecryptionException()
        // The item key is opened before the blob is downloaded, so a key failure costs no
        // transfer.
        val itemKey = streamRecords.openPulledItemKey(stream, item)
        val ciphertext = blobTransfer.download(blobUrl)
        // The decrypted bytes are read as UTF-8 JSON.
        val payloadJson = itemKeyManager.decryptContent(
            CloudEncryptedBytes(ciphertext, nonce),
            itemKey,
            item.noteItemType(),
            item.itemId,
        ).decodeToString()
        return NoteJsonParser.parseJsonToDatabaseOperations(payloadJson)
    }

    private suspend fun applyPulledLiveNote(
        pass: NotePass,
        stream: CloudStream,
        item: CloudRemoteItem,
        remoteOperations: PreparedSyncOperations,
    ) {
        // Only the write runs under the local data lock; indexing happens afterwards.
        val note = withLocalDataLock {
            // A null result means nothing was written, so indexing is skipped.
            writePulledLiveNote(pass, stream, item, remoteOperations)
        } ?: return
        val dateString = note.metadata.dateString
        // A daily note without a date string is indexed as a regular note.
        if (note.metadata.isDaily && dateString != null) {
            noteRepository.indexDailyNote(
                dateString,
                note.content,
                note.metadata,
            )
        } else {
            noteRepository.indexNote(note.metadata, note.content)
        }
    }

    /** Merges one live note pulled from the cloud into the local store. */
    private suspend fun writePulledLiveNote(
        pass: NotePass,
        stream: CloudStream,
        item: CloudRemoteItem,
        remoteOperations: PreparedSyncOperations
    ): NoteToIndex? {
        val itemIsDaily = item.noteItemType() == CloudItemType.DAILY
        // Daily notes always land in the "account" space whatever the stream's space, so the same
        // date maps to one note across streams.
        val remoteMetadata = remoteOperations.metadataUpsert.copy(
            spaceId = if (itemIsDaily) "account" else stream.appSpaceId
        )
        val remoteDateString = remoteMetadata.dateString
        // A daily item without a date string cannot be matched to a local note, so the whole item
        // fails instead of creating an orphan.
        if (itemIsDaily && (!remoteMetadata.isDaily || remoteDateString == null)) {
            throw NotePayloadSyncException("Daily note item ${item.itemId} holds no date")
        }
        // Daily notes are matched by date, not id, because the same day may carry a different note
        // id on each device.
        val localMetadata = if (itemIsDaily && remoteDateString != null) {
            noteDao.getDailyNoteMetadata("account", remoteDateString)
        } else {
            noteDao.getNoteById(item.itemId)
        }

        if (localMetadata == null) {
            val tombstone = if (itemIsDaily && remoteDateString != null) {
                selfHostDeletedNoteDao.getTombstoneByDateString("account", remoteDateString)
            } else {
                selfHostDeletedNoteDao.getTombstoneByNoteId(item.itemId)
            }
            // The tombstone is consulted only when no local note exists; on equal timestamps the
            // deletion wins.
            if (tombstone != null && remoteMetadata.updatedAt <= tombstone.deletedAt) {
                // A tombstone at least as new as the remote copy wins; the note is not restored.
                streamRecords.saveRow(
                    stream,
                    rowForLiveItem(stream, item, tombstone.noteId, remoteMetadata.updatedAt)
                )
                return null
            }
        }

        // A daily note new to this device takes a free id.
        val targetNoteId = localMetadata?.noteId
            ?: if (itemIsDaily) unusedNoteIdOrNew(remoteMetadata.noteId) else item.itemId
        // Keeps only rows whose note id matches, in case the DAO returns rows for other notes.
        val localBlocks = blockDao.getAllBlocksForNoteIncludingDeleted(targetNoteId)
            .filter { it.noteId == targetNoteId }
        // Remote blocks are re-pointed at the local id, which differs from the remote one for
        // daily notes matched by date.
        val remoteBlockUpserts = remoteOperations.blockUpserts.map { it.copy(noteId = targetNoteId) }
        val remoteBlockDeletions = remoteOperations.blockDeletions
        // With no local copy the remote side counts as newer; on equal timestamps the local side
        // wins.
        val mergedBlocks = NoteMergeHelper.mergeBlocks(
            noteId = targetNoteId,
            localBlocks = localBlocks,
            remoteUpserts = remoteBlockUpserts,
            remoteDeletions = remoteBlockDeletions,
            remoteMetadataIsNewer = localMetadata == null || remoteMetadata.updatedAt > localMetadata.updatedAt
        )
        val baselineMetadata = pickNewerMetadata(localMetadata, remoteMetadata)
        // Sync timestamps and kind stay local; a new note starts at 0 so it counts as never
        // synced.
        val mergedMetadata = baselineMetadata.copy(
            noteId = targetNoteId,
            selfHostSyncedAt = localMetadata?.selfHostSyncedAt ?: 0L,
            cloudSyncedAt = localMetadata?.cloudSyncedAt ?: 0L,
            kind = localMetadata?.kind ?: baselineMetadata.kind
        )

        // Persist the space, metadata and blocks, then the canvas and caches.
        mergedMetadata.spaceId.let { spaceRepository.ensureSpaceExists(it) }
        // The space move runs before the metadata write so it still sees the old space.
        if (localMetadata != null && localMetadata.spaceId != mergedMetadata.spaceId) {
            // The note moved to another space remotely.
            noteRepository.applyRemoteSpaceChangeWhileSyncLockHeld(targetNoteId, mergedMetadata.spaceId)
        }
        noteDao.insertOrUpdateMetadata(mergedMetadata)
        blockDao.insertOrUpdateBlocks(mergedBlocks)
        val canvasChanged = canvasRepository.applyRemoteCanvasWhileSyncLockHeld(
            targetNoteId,
            remoteOperations.canvas
        )

        // Blocks that fail to decode are dropped from the cached content but stay stored.
        val decodedBlocks = mergedBlocks
            .sortedBy { it.displayOrder }
            .mapNotNull { block -> decodeBlockOrNull(block) }
        val noteContent = NoteContent(blocks = decodedBlocks)
        val dateString = mergedMetadata.dateString
        if (mergedMetadata.isDaily && dateString != null) {
            noteRepository.refreshDailyNoteCache(mergedMetadata.spaceId, dateString, noteContent)
        }
        noteRepository.refreshNoteContentCache(targetNoteId, noteContent)
        noteRepository.refreshProjectionsForNote(mergedMetadata, noteContent.blocks)

        // Listeners of daily notes are keyed by date string.
        val syncCompletedId = if (mergedMetadata.isDaily) dateString ?: targetNoteId else targetNoteId
        SyncEventBus.emitSyncCompleted(syncCompletedId, mergedMetadata.spaceId)

        // An unchanged merge is neither counted as received nor indexed again.
        val semanticallyUnchanged = !canvasChanged &&
            localMetadata == mergedMetadata &&
            localBlocks.toSet() == mergedBlocks.toSet()
        // Sets ignore block order.
        if (!semanticallyUnchanged) {
            pass.counts.receivedCount += 1
        }

        val mergedCloudSyncedAt = cloudSyncedAtAfterPull(
            localMetadata = localMetadata,
            remoteMetadata = remoteMetadata,
            mergedMetadata = mergedMetadata,
            mergedBlocks = mergedBlocks,
            remoteUpserts = remoteBlockUpserts,
            remoteDeletions = remoteBlockDeletions
        )
        if (mergedCloudSyncedAt != mergedMetadata.cloudSyncedAt) {
            noteDao.updateCloudSyncedAt(targetNoteId, mergedCloudSyncedAt)
        }

        // The row is saved even for an unchanged merge.
        streamRecords.saveRow(
            stream,
            rowForLiveItem(stream, item, targetNoteId, remoteMetadata.updatedAt)
        )
        // Null tells the caller there is nothing to index.
        return if (semanticallyUnchanged) null else NoteToIndex(mergedMetadata, noteContent)
    }

    internal suspend fun localNoteOfItem(pass: NotePass, stream: CloudStream, item: CloudRemoteItem, row: CloudItemEntity?): NoteMetadataEntity? {
        if (item.noteItemType() == CloudItemType.DAILY) {
            row?.localId?.let { localId ->
                noteDao.getNoteById(localId)
                    ?.takeIf { it.isDaily && it.spaceId == "account" }
                    ?.let { return it }
            }
            // Fall back to the daily note whose date maps to this item id.
            return localDailyNotesByItemId(pass)[item.itemId]
        }
        // Non-daily notes match only by item id and only within this stream's app space.
        return noteDao.getNoteById(item.itemId)?.takeIf { !it.isDaily && it.spaceId == stream.appSpaceId }
    }

    /**
     * Built once per pass and cached on it. Notes without a dateString are skipped. If two dates
     * map to the same item id, toMap keeps the later note.
     */
    private suspend fun localDailyNotesByItemId(pass: NotePass): Map<String, NoteMetadataEntity> =
        pass.localDailyNotesByItemId ?: noteDao.getAllDailyNoteMetadata("account")
            .mapNotNull { note -> note.dateString?.let { dailyItemIdOf(pass, it) to note } }
            .toMap()
            .also { pass.localDailyNotesByItemId = it }

    private suspend fun dailyItemIdOf(pass: NotePass, dateString: String): String = dailyNoteIds.dailyNoteId(
        streamRecords.openKeyOf(pass.accountStream, "account"),
        dateString,
    )

    private suspend fun rowNoLongerMatchesNote(pass: NotePass, stream: CloudStream, row: CloudItemEntity, note: NoteMetadataEntity): Boolean {
        val noteBelongsInThisRow = streamSpaceIdOf(note) == stream.appSpaceId && note.isDaily == (row.itemType == "DAILY")
        // A deleted row counts as out of step exactly when the note still fits it. A live row
        // counts as out of step when the note does not fit it.
        if (row.isDeleted) return noteBelongsInThisRow
        if (!noteBelongsInThisRow) return true
        // A live row that fits the note still differs when its recorded parent is not the note's key parent.
        return row.parentId != keyParentIdOf(pass, stream, note)
    }

    /**
     * The key parent for this note's key: the note's parent candidate when that parent can hold
     * the key, otherwise the note's stream space id.
     */
    private suspend fun keyParentIdOf(
        pass: NotePass,
        stream: CloudStream,
        note: NoteMetadataEntity
    ): String {
        val candidate = noteKeyParentCandidateOf(note)
        return if (candidate != null && parentCanHoldKey(pass, stream, note, candidate)) {
            candidate
        } else {
            streamSpaceIdOf(note)
        }
    }

    /**
     * The database's own note id can hold the key when that note is in the note's space. Any
     * other parent must be a folder in the note's space whose cloud row is not deleted, and which
     * either has a cloud row or has been updated locally. Folder lookups, misses included, are
     * cached in the pass.
     */
    private suspend fun parentCanHoldKey(
        pass: NotePass,
        stream: CloudStream,
        note: NoteMetadataEntity,
        parentId: String
    ): Boolean {
        // When the note has no databaseId this comparison is false, so the parent is checked as a
        // folder.
        val databaseStandaloneLeg =
            parentId == note.databaseId?.let { databaseNoteId(it) }
        if (databaseStandaloneLeg) {
            return noteDao.getNoteById(parentId)?.spaceId == note.spaceId
        }
        // containsKey is checked instead of a null result so that a cached miss (null) is reused
        // rather than fetched again for each note.
        val parentFolder = if (pass.foldersById.containsKey(parentId)) {
            pass.foldersById[parentId]
        } else {
            folderDao.getFolderById(parentId).also { pass.foldersById[parentId] = it }
        }
        val parentRow = stream.rowsByItemId[parentId]
        return parentFolder != null &&
            parentFolder.spaceId == note.spaceId &&
            (parentRow == null || !parentRow.isDeleted) &&
            (parentRow != null || parentFolder.updatedAt > 0L)
    }

    /** Whether the key parent is the app space or has a live cloud row with an encrypted key. */
    private fun CloudStream.keyParentHasKey(keyParentId: String): Boolean {
        // The app space needs no cloud row to count as holding a key.
        if (keyParentId == appSpaceId) return true
        val parentRow = rowsByItemId[keyParentId] ?: return false
        return !parentRow.isDeleted && parentRow.encryptedKey != null
    }

    /**
     * Moves the note out of other streams and commits it when the move allows it. Does nothing
     * once uploads are refused; a payload sync failure only counts the note as not sent.
     */
    private suspend fun pushNoteUnlessBroken(pass: NotePass, noteId: String) {
        // Once uploads are refused, later notes are skipped without being counted as not sent.
        if (pass.counts.uploadsRefusedReason != null) return
        try {
            if (!moveNoteOutOfOtherStreams(pass, noteId)) return
            commitNote(pass, noteId)
        } catch (_: NotePayloadSyncException) {
            pass.counts.notSentCount += 1
        }
    }

    private suspend fun moveNoteOutOfOtherStreams(pass: NotePass, noteId: String): Boolean {
        // Up to three rounds, each removing the first live copy found in another stream.
        repeat(3) {
            // Re-read every round so changes from the previous round's write or conflict are seen.
            val note = noteDao.getNoteById(noteId) ?: return false
            // Stop if the note's space has no stream in this pass.
            if (!pass.streamsBySpaceId.containsKey(note.spaceId)) return false
            val others = liveRowsInOtherStreams(pass, note)
            val first = others.firstOrNull() ?: return true
            val (stream, row) = first
            when (val result = apiClient.deleteItem(
                pass.sessionToken,
                stream.spaceRef,
                row.itemId,
                row.revision
            )) {
                is CloudWriteResult.Saved -> {
                    // Keep the row as a tombstone with the server's new revision, so later writes
                    // to this item send a current revision.
                    streamRecords.saveRow(
                        stream,
                        row.copy(
                            revision = result.revision,
                            syncedUpdatedAt = note.updatedAt,
                            isDeleted = true
                        )
                    )
                    pass.counts.sentCount++
                }
                is CloudWriteResult.Conflict -> takeInConflictingNote(
                    pass = pass,
                    stream = stream,
                    itemId = row.itemId,
                    itemType = CloudItemType.NOTE,
                    currentItem = result.currentItem
                )
            }
        }
        // After the last round, the state is checked once more. It returns false if the note is
        // gone or a live copy is still left in another stream.
        val note = noteDao.getNoteById(noteId) ?: return false
        return liveRowsInOtherStreams(pass, note).isEmpty()
    }

    private fun liveRowsInOtherStreams(
        pass: NotePass,
        note: NoteMetadataEntity
    ): List<Pair<CloudStream, CloudItemEntity>> {
        // Daily notes never count as copies in other streams, so for them the first round returns
        // true.
        if (note.isDaily) return emptyList()
        return pass.streams
            .filter { it.appSpaceId != note.spaceId }
            .mapNotNull { stream ->
                stream.rowsByItemId[note.noteId]
                    ?.takeIf { it.itemType == "NOTE" && !it.isDeleted }
                    ?.let { stream to it }
            }
    }

    // Builds the upload payload for one note, or null when it has nothing to send.
    private suspend fun compileNoteToSend(pass: NotePass, noteId: String): NoteToSend? {
        val note = noteDao.getNoteById(noteId) ?: return null
        val stream = pass.streamsBySpaceId[note.spaceId] ?: return null
        // Daily notes go only to the account stream.
        if (note.isDaily && !stream.isAccountStream) return null
        val itemType = if (note.isDaily) CloudItemType.DAILY else CloudItemType.NOTE
        // Daily items are keyed by date, not note id; a daily note without a date is skipped.
        val itemId = if (!note.isDaily) note.noteId
        else dailyItemIdOf(pass, note.dateString ?: return null)

        val existing = stream.rowsByItemId[itemId]
        val keyParentId = keyParentIdOf(pass, stream, note)
        // Already current when the live cloud row maps to this note under the same key parent and
        // nothing changed since the last sync (updatedAt <= cloudSyncedAt).
        if (existing != null && !existing.isDeleted &&
            existing.localId == note.noteId && existing.parentId == keyParentId &&
            note.updatedAt <= note.cloudSyncedAt
        ) return null

        // Skip if the key parent has no key
        if (!stream.keyParentHasKey(keyParentId)) return null

        // Deleted blocks and canvas are included in the compiled payload.
        val blocks = blockDao.getAllBlocksForNoteIncludingDeleted(noteId)
        val canvas = canvasRepository.loadCanvasIncludingDeleted(noteId)
        return NoteToSend(
            note, stream, itemType, itemId,
            keyParentId,
            NoteJsonCompiler.compileNoteToJson(note, blocks, canvas = canvas)
        )
    }

    /** writes one note to the cloud, starting over if someone else saved it first */
    private suspend fun commitNote(pass: NotePass, noteId: String) {
        // on a conflict the current cloud item is taken in, then the note is compiled and sent again
        var attempt = 0
        // each pass uploads a fresh blob, so three conflicts cost three uploads and then end the
        // loop with the note left unsent and uncounted
        while (attempt < COMMIT_ATTEMPTS) {
            // compiled again on every pass, under the lock, so an item taken in from a conflict is
            // part of the next send; null means nothing to send
            val toSend = withLocalDataLock { compileNoteToSend(pass, noteId) } ?: return
            val note = toSend.note
            val stream = toSend.stream
            val itemType = toSend.itemType
            val itemId = toSend.itemId
            val keyParentId = toSend.keyParentId
            // with no row yet the item is sent with base revision 0
            val current = stream.rowsByItemId[itemId]
            val noteKey = noteKeyToSend(pass, stream, itemId, keyParentId)
            val encrypted = itemKeyManager.encryptContent(
                toSend.noteJson.encodeToByteArray(),
                noteKey.openKey,
                itemType,
                itemId,
            )
            val sizeBytes = encrypted.cipherText.size.toLong()
            // null stops the whole commit; nothing has been uploaded at that point
            val upload = requestUploadUrlUnlessTooLarge(pass, stream, itemId, sizeBytes) ?: return
            // the blob must exist before the commit that names its object key
            blobTransfer.upload(upload.uploadUrl, encrypted.cipherText)

            val counts = pass.counts
            // null means uploads are refused, so the note is neither saved nor counted
            val result = counts.writeUnlessUploadsRefused {
                apiClient.commitBlobItem(
                    pass.sessionToken,
                    stream.spaceRef,
                    itemId,
                    current?.revision ?: 0L,
                    itemType,
                    1,
                    keyParentId,
                    noteKey.lockedKey,
                    upload.objectKey,
                    encrypted.nonce,
                    sizeBytes,
                )
            } ?: return

            when (result) {
                is CloudWriteResult.Saved -> {
                    // the open key is kept only once the server has accepted the item
                    stream.openKeys[itemId] = noteKey.openKey
                    streamRecords.saveRow(
                        stream,
                        CloudItemEntity(
                            spaceRef = stream.spaceRef,
                            itemId = itemId,
                            itemType = itemType.name,
                            localId = noteId,
                            parentId = keyParentId,
                            encryptedKey = noteKey.lockedKey.cipherText.toBase64(),
                            encryptedKeyNonce = noteKey.lockedKey.nonce.toBase64(),
                            revision = result.revision,
                            syncedUpdatedAt = note.updatedAt,
                            isDeleted = false,
                        ),
                    )
                    withLocalDataLock {
                        // stamps the updatedAt that was encrypted, not whatever the note holds now
                        noteDao.updateCloudSyncedAt(noteId, note.updatedAt)
                    }
                    counts.sentCount = counts.sentCount + 1
                    return
                }
                is CloudWriteResult.Conflict -> takeInConflictingNote(pass, stream, itemId, itemType, result.currentItem)
            }
            attempt = attempt + 1
        }
    }

    /**
     * The key to seal the note [itemId] with and the key (parent-locked) to record alongside it.
     * Normally that's the key already saved for the note, looked up first in [stream] and then in
     * the pass's other streams, and relocked only if the note moved to a different stream or
     * parent. A note with no saved key gets a fresh key here.
     */
    private suspend fun noteKeyToSend(
        pass: NotePass,
        stream: CloudStream,
        itemId: String,
        keyParentId: String,
    ): NoteKeyToSend {
        val parentKey = streamRecords.openKeyOf(stream, keyParentId)
        val saved =
            savedNoteKeyOf(stream, itemId)
                ?: pass.streams.firstNotNullOfOrNull { other -> savedNoteKeyOf(other, itemId) }
        return if (saved != null) {
            val childDek =
                if (saved.stream == stream && saved.parentId == keyParentId) {
                    saved.lockedKey
                } else {
                    // The old parent's key is needed to unlock the saved key before it is locked
                    // again under the new parent.
                    val savedParentKey = streamRecords.openKeyOf(saved.stream, saved.parentId)
                    itemKeyManager.relockChildKeyForMove(
                        lockedChildKey = saved.lockedKey,
                        childId = itemId,
                        oldParentKey = savedParentKey,
                        oldParentId = saved.parentId,
                        newParentKey = parentKey,
                        newParentId = keyParentId,
                    )
                }
            // The note key is opened from the stream where it was saved, since only that stream
            // holds its row.
            val noteKey = streamRecords.openKeyOf(saved.stream, itemId)
            NoteKeyToSend(noteKey, childDek)
        } else {
            val childDek = itemKeyManager.newItemKey()
            val lockedKey =
                itemKeyManager.lockChildKey(
                    childKey = childDek,
                    childId = itemId,
                    parentKey = parentKey,
                    parentId = keyParentId,
                )
            NoteKeyToSend(childDek, lockedKey)
        }
    }

    private fun savedNoteKeyOf(
        stream: CloudStream,
        itemId: String,
    ): SavedNoteKey? {
        val row = stream.rowsByItemId[itemId] ?: return null
        // A row with no locked key or no parent id counts as unsaved, so the note gets a fresh
        // key.
        val savedLockedKey = row.lockedKeyOrNull() ?: return null
        return SavedNoteKey(
            stream = stream,
            lockedKey = savedLockedKey,
            parentId = row.parentId ?: return null,
        )
    }

    /**
     * Asks for an upload URL for `sizeBytes` bytes. A note the server refuses as too large is
     * counted as not sent and skipped (null) instead of failing the pass. Any other error is
     * rethrown.
     */
    private suspend fun requestUploadUrlUnlessTooLarge(
        pass: NotePass,
        stream: CloudStream,
        itemId: String,
        sizeBytes: Long,
    ): CloudUploadUrl? {
        return try {
            pass.counts.writeUnlessUploadsRefused {
                apiClient.requestUploadUrl(
                    sessionToken = pass.sessionToken,
                    spaceRef = stream.spaceRef,
                    itemId = itemId,
                    sizeBytes = sizeBytes,
                )
            }
        } catch (error: CloudApiException) {
            // Only a too-large refusal is absorbed. The note is counted as not sent and the pass
            // continues.
            if (error.code == CloudApiErrorCode.REQUEST_TOO_LARGE) {
                pass.counts.notSentCount++
                return null
            }
            throw error
        }
    }

    private suspend fun pushLocalDeletions(pass: NotePass) {
        // Live note rows from every stream are keyed by local note id, so one note can map to rows
        // in several streams.
        val liveRowsByNoteId = pass.streams
            .flatMap { stream ->
                stream.rowsByItemId.values.filter { it.isNoteRow() && !it.isDeleted }.map { stream to it }
            }
            .groupBy { it.second.localId }
        // With no live rows, tombstones are never read.
        if (liveRowsByNoteId.isEmpty()) return
        selfHostDeletedNoteDao.getAllTombstones().forEach { tombstone ->
            val rows = liveRowsByNoteId[tombstone.noteId] ?: return@forEach
            // A note that exists again locally keeps its remote rows.
            if (noteWasMadeAgain(tombstone)) return@forEach
            // Every live row of the note is removed, across all streams.
            rows.forEach { (stream, row) -> deleteRemovedNote(pass, stream, row, tombstone) }
        }
    }

    private suspend fun noteWasMadeAgain(tombstone: SelfHostDeletedNoteEntity): Boolean {
        if (noteDao.getNoteById(tombstone.noteId) != null) return true
        // Without a date, only the id lookup can show the note was recreated.
        val dateString = tombstone.dateString ?: return false
        // A daily note counts as recreated when a daily note exists for the same date.
        return tombstone.isDaily && noteDao.getDailyNoteMetadata("account", dateString) != null
    }

    /**
     * Sends a locally deleted note's deletion to the server, trying up to three times.
     * On a conflict the server's state is pulled: a remote tombstone is applied, and a live
     * remote note edited after the local deletion wins and the local tombstone is dropped.
     */
    private suspend fun deleteRemovedNote(
        pass: NotePass,
        stream: CloudStream,
        row: CloudItemEntity,
        tombstone: SelfHostDeletedNoteEntity,
    ) {
        var currentRow = row
        // After three conflicts where the local deletion stays newer, the loop ends without
        // sending anything; the tombstone is kept and sentCount is unchanged.
        repeat(3) {
            when (
                val result = apiClient.deleteItem(pass.sessionToken, stream.spaceRef, currentRow.itemId, currentRow.revision)
            ) {
                is CloudWriteResult.Saved -> {
                    streamRecords.saveRow(
                        stream,
                        currentRow.copy(
                            revision = result.revision,
                            syncedUpdatedAt = tombstone.deletedAt,
                            isDeleted = true,
                        ),
                    )
                    pass.counts.sentCount += 1
                    // This returns from deleteRemovedNote, not just the repeat lambda, so no
                    // further attempts run.
                    return
                }
                is CloudWriteResult.Conflict -> {
                    val remote = result.currentItem
                    if (remote == null) {
                        // The conflict carries no server item, so the row is only marked deleted
                        // locally, not counted as sent, and the tombstone is left in place.
                        streamRecords.saveRow(stream, currentRow.copy(isDeleted = true))
                        return
                    }
                    checkThisAppCanRead(remote)
                    // A failed check throws and stops the deletion before any further row is
                    // written.
                    check(remote.itemType?.name == currentRow.itemType) {
                        "An item changed its type on the server"
                    }
                    if (remote.deleted) {
                        applyPulledNoteTombstone(pass, stream, remote)
                        return
                    }
                    val remoteOperations = openPulledNote(stream, remote)
                    val remoteUpdatedAt = remoteOperations.metadataUpsert.updatedAt
                    // Strictly greater, so a remote edit with the same timestamp as the deletion
                    // loses and the deletion is retried.
                    if (remoteUpdatedAt > tombstone.deletedAt) {
                        applyPulledLiveNote(pass, stream, remote, remoteOperations)
                        selfHostDeletedNoteDao.deleteTombstone(tombstone.noteId)
                        return
                    }
                    // The local deletion is newer: retry against the server's current revision.
                    currentRow = rowForLiveItem(stream, remote, currentRow.localId, remoteUpdatedAt)
                    streamRecords.saveRow(stream, currentRow)
                }
            }
        }
    }

    private suspend fun takeInConflictingNote(
        pass: NotePass,
        stream: CloudStream,
        itemId: String,
        itemType: CloudItemType,
        currentItem: CloudRemoteItem?,
    ) {
        // No current server copy: clear the stored revision of the local row.
        if (currentItem == null) {
            // Only a row already tracked in this stream is reset; an unknown item id adds nothing.
            stream.rowsByItemId[itemId]?.let {
                stream.rowsByItemId[itemId] = it.copy(revision = 0L)
            }
            return
        }
        checkThisAppCanRead(currentItem)
        // A server copy whose type differs from the expected type stops the pass rather than being
        // merged.
        if (currentItem.itemType != itemType) {
            throw IllegalStateException(
                "An item changed its type on the server",
            )
        }
        if (currentItem.deleted) {
            applyPulledNoteTombstone(pass, stream, currentItem)
        } else {
            val remoteOperations = openPulledNote(stream, currentItem)
            applyPulledLiveNote(pass, stream, currentItem, remoteOperations)
        }
    }

    private fun rowForLiveItem(
        stream: CloudStream,
        item: CloudRemoteItem,
        localId: String,
        syncedUpdatedAt: Long,
    ): CloudItemEntity =
        CloudItemEntity(
            spaceRef = stream.spaceRef,
            itemId = item.itemId,
            itemType = item.noteItemType().name,
            localId = localId,
            parentId = item.parentId,
            encryptedKey = item.lockedKey?.cipherText?.toBase64(),
            encryptedKeyNonce = item.lockedKey?.nonce?.toBase64(),
            revision = item.revision,
            syncedUpdatedAt = syncedUpdatedAt,
            isDeleted = false,
        )

    /**
      * A note id already taken locally gets a fresh random id instead, so a pulled note never
      * overwrites an unrelated local note.
      */
    private suspend fun unusedNoteIdOrNew(noteId: String): String = if (noteDao.getNoteById(noteId) == null) noteId else Uuid.random().toString()

    private fun pickNewerMetadata(
        local: NoteMetadataEntity?,
        remote: NoteMetadataEntity,
    ): NoteMetadataEntity =
        when {
            local == null -> {
                remote
            }

            // Equal timestamps keep the local row as the base, so a tie never lets the server copy win.
            remote.updatedAt > local.updatedAt -> {
                remote.withNewerDetailsFrom(local)
            }

            else -> {
                local.withNewerDetailsFrom(remote)
            }
        }

    private fun decodeBlockOrNull(block: NoteBlockEntity): NoteBlock? =
        try {
            // Any parse failure yields null, so one bad block does not fail the whole note.
            blockJson.decodeFromString(NoteBlockSerializer, block.blockDataJson)
        } catch (exception: Exception) {
            null
        }

    /**
      * Every type other than DAILY is stored as NOTE.
      */
    private fun CloudRemoteItem.noteItemType(): CloudItemType = if (itemType == CloudItemType.DAILY) CloudItemType.DAILY else CloudItemType.NOTE

    /**
      * These strings must match the enum names written by rowForLiveItem.
      */
    private fun CloudItemEntity.isNoteRow(): Boolean = itemType == "NOTE" || itemType == "DAILY"

    /**
     * Retires an inbound tombstone. Hard-removes the local note only when no local edit is newer than
     * the tombstone. The tombstone row is always recorded.
     */
    private suspend fun applyPulledNoteTombstone(
        pass: NotePass,
        stream: CloudStream,
        item: CloudRemoteItem,
    ) {
        val row = stream.rowsByItemId[item.itemId]
        val local = localNoteOfItem(pass, stream, item, row)
        // A note whose local edit is newer than the tombstone is kept, and nothing is counted as
        // received.
        if (local != null && !localEditIsNewerThanTombstone(local.updatedAt, item.updatedAtMicroseconds)) {
            noteRepository.hardDeleteLocalNote(local.noteId)
            // Daily notes are announced by date string, falling back to noteId when that is null.
            SyncEventBus.emitSyncCompleted(
                if (local.isDaily) local.dateString ?: local.noteId else local.noteId,
                local.spaceId,
            )
            pass.counts.receivedCount++
        }
        // Written even when nothing was deleted. The local id falls back from the deleted note to the
        // existing row, then to the remote item id.
        streamRecords.saveRow(
            stream,
            row =
            CloudItemEntity(
                spaceRef = stream.spaceRef,
                itemId = item.itemId,
                itemType = item.noteItemType().name,
                localId = local?.noteId ?: (row?.localId ?: item.itemId),
                parentId = row?.parentId,
                encryptedKey = row?.encryptedKey,
                encryptedKeyNonce = row?.encryptedKeyNonce,
                revision = item.revision,
                syncedUpdatedAt = tombstoneTimeInMillis(item.updatedAtMicroseconds),
                isDeleted = true,
            ),
        )
    }
}

// how often commitNote sends a note before giving up on conflicts
private const val COMMIT_ATTEMPTS = 3

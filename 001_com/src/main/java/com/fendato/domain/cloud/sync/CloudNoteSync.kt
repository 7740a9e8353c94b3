package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudBlobTransfer
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.keys.CloudDailyNoteIds
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.space.SpaceRepository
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
    private val blockJson = Json { encodeDefaults = true }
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
                { it.id },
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
}

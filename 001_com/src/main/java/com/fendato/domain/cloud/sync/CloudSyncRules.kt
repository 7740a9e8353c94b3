package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.database.databaseNoteId
import com.fendato.domain.selfhost.sync.serverAlreadyHasMergedNote
import com.fendato.domain.selfhost.translation.BlockTombstone

/** Whether a local edit happened after a block's last-seen deletion time. */
fun localEditIsNewerThanTombstone(localUpdatedAtMillis: Long, tombstoneUpdatedAtMicroseconds: Long): Boolean =
    localUpdatedAtMillis * MICROSECONDS_PER_MILLISECOND > tombstoneUpdatedAtMicroseconds

/**
 * Converts milliseconds to the microseconds tombstones use. For example, 1_500 ms becomes
 * 1_500_000 µs.
 */
private const val MICROSECONDS_PER_MILLISECOND = 1_000L

/** The moment (ms) at which a block's last-seen deletion happened. */
fun tombstoneTimeInMillis(tombstoneUpdatedAtMicroseconds: Long): Long =
    tombstoneUpdatedAtMicroseconds / MICROSECONDS_PER_MILLISECOND

/**
 * Reorders [items] so every item comes after its parent (as given by [parentIdOf]) when that
 * parent is in the list. A parent cycle is broken instead of looping forever.
 */
fun <Item> parentsBeforeChildren(
    items: List<Item>,
    idOf: (Item) -> String,
    parentIdOf: (Item) -> String?,
): List<Item> {
    // With duplicate ids, the last item with that id wins.
    val itemsById = items.associateBy(idOf)
    val ordered = LinkedHashMap<String, Item>()
    // An item's parents on the current path, used to break a parent cycle instead of looping.
    fun addAfterItsParents(item: Item, idsOnThisPath: MutableSet<String>) {
        val id = idOf(item)
        // An item reached earlier through one of its children is skipped, so each id appears once.
        if (id in ordered) return
        // The path set holds only this item's ancestors, so a cycle a→b→a places b before a and
        // then stops.
        if (!idsOnThisPath.add(id)) return // a cycle: stop here rather than loop forever
        // A parent that is not in the list is ignored, so that item is placed without waiting. For
        // [c (parent p), p] the result is [p, c].
        parentIdOf(item)?.let { parentId -> itemsById[parentId]?.let { addAfterItsParents(it, idsOnThisPath) } }
        ordered[id] = item
    }
    // Each top-level item starts with an empty path, and the LinkedHashMap keeps the order in
    // which items were placed.
    items.forEach { addAfterItsParents(it, linkedSetOf()) }
    return ordered.values.toList()
}

/**
 * The stream that [note]'s block revisions and activity are published under on the server.
 *
 * A diary entry goes to the shared `account` space, while every other note stays in the space
 * it belongs to.
 */
fun streamSpaceIdOf(note: NoteMetadataEntity): String = if (note.isDaily) "account" else note.spaceId

/**
 * The item a note's key is kept under at the server.
 *
 * A note in a database goes under that database; otherwise under its folder. When that parent
 * cannot hold the key, the note falls back to its stream's space.
 */
inline fun noteKeyParentId(note: NoteMetadataEntity, parentCanHoldKey: (String) -> Boolean): String {
    val preferredParent = noteKeyParentCandidateOf(note)
    // A candidate that cannot hold the key is dropped, and the note uses its stream's space.
    return if (preferredParent != null && parentCanHoldKey(preferredParent)) preferredParent else streamSpaceIdOf(note)
}

/** The preferred parent for a note's key: its database, else its folder; none for a diary entry. */
fun noteKeyParentCandidateOf(note: NoteMetadataEntity): String? {
    val databaseId = note.databaseId
    return when {
        note.isDaily -> null
        // A database's own note falls through to its folder, so it never becomes its own key
        // parent.
        databaseId != null && note.noteId != databaseNoteId(databaseId) -> databaseNoteId(databaseId)
        else -> note.folderId
    }
}

/**
 * The cloudSyncedAt a note should keep after a pull.
 *
 * When the server already has the merged note, it is stamped to the merged edit time.
 * Otherwise the local cloudSyncedAt is kept while it is older than the merged edit, and reset
 * to 0 if not.
 */
fun cloudSyncedAtAfterPull(
    localMetadata: NoteMetadataEntity?,
    remoteMetadata: NoteMetadataEntity,
    mergedMetadata: NoteMetadataEntity,
    mergedBlocks: List<NoteBlockEntity>,
    remoteUpserts: List<NoteBlockEntity>,
    remoteDeletions: List<BlockTombstone>,
): Long {
    val cloudAlreadyHasMergedNote = serverAlreadyHasMergedNote(
        localMetadata = localMetadata?.copy(selfHostSyncedAt = localMetadata.cloudSyncedAt),
        remoteMetadata = remoteMetadata,
        mergedMetadata = mergedMetadata,
        mergedBlocks = mergedBlocks,
        remoteUpserts = remoteUpserts,
        remoteDeletions = remoteDeletions,
    )
    // A note with no local metadata counts as never synced.
    val keptCloudSyncedAt = localMetadata?.cloudSyncedAt ?: 0L
    return when {
        // This check comes first, so a note the server already holds is stamped even when the
        // local time is newer.
        cloudAlreadyHasMergedNote -> mergedMetadata.updatedAt
        // With kept 500 and merged 800, the note keeps 500 and still reads as newer than its sync.
        // When kept is 800 or more, it resets to 0.
        mergedMetadata.updatedAt > keptCloudSyncedAt -> keptCloudSyncedAt
        else -> 0L
    }
}

/**
 * Whether a list's current entries have to be sent to the server.
 *
 * With a copy pulled this round, only when the entries differ from it. Without a synced row,
 * only when the list has entries. Otherwise when changes must be sent or an entry is newer
 * than the row's synced time.
 */
fun listNeedsPush(
    listToSend: CloudListsPayload,
    pulledCopy: CloudListsPayload?,
    row: CloudItemEntity?,
    mustSendChanges: Boolean,
): Boolean = when {
    // A copy pulled this round decides on its own, ahead of the row and mustSendChanges.
    pulledCopy != null -> !listToSend.hasSameEntriesAs(pulledCopy)
    row == null -> listToSend.hasEntries()
    else -> mustSendChanges || listToSend.newestEntryTime() > row.syncedUpdatedAt
}

/** Exceptions grouped under the stream whose event carries them, in one block read per exception. */
inline fun eventExceptionsByStream(
    exceptions: List<CalendarEventExceptionEntity>,
    noteIdOfBlock: (String) -> String?,
    noteOf: (String) -> NoteMetadataEntity?,
): Map<String, List<CalendarEventExceptionEntity>> = exceptions.mapNotNull { exception ->
    val noteId = noteIdOfBlock(exception.blockId) ?: return@mapNotNull null
    // Exceptions whose block or note cannot be found are dropped rather than grouped.
    val note = noteOf(noteId) ?: return@mapNotNull null
    streamSpaceIdOf(note) to exception
}.groupBy({ it.first }, { it.second })

/**
 * Rows that are not deleted locally but are missing from the server's full list, turned into
 * deletions that carry the row's last synced time (in microseconds).
 */
fun tombstonesPrunedFromFullList(
    rows: Collection<CloudItemEntity>,
    fullList: List<CloudRemoteItem>,
): List<CloudRemoteItem> {
    // Ids go into a set so each row's check is a single lookup.
    val itemIdsOnServer = fullList.mapTo(HashSet()) { it.itemId }
    return rows
        .filter { !it.isDeleted && it.itemId !in itemIdsOnServer }
        .map { row ->
            CloudRemoteItem(
                row.itemId,
                CloudItemType.entries.firstOrNull { it.name == row.itemType },
                0,
                null,
                null,
                null,
                null,
                null,
                0L,
                0L,
                true,
                row.syncedUpdatedAt * MICROSECONDS_PER_MILLISECOND,
            )
        }
}

/**
 * Whether a Cloud account has anything to do: local changes are waiting to be pushed, or some
 * space's latest revision differs from the one last seen.
 */
fun cloudSyncHasWork(
    latestRevisionsBySpaceId: Map<String, Long>,
    lastRevisionsSeenBySpaceId: Map<String, Long>,
    localChangesAreWaiting: Boolean,
): Boolean =
    localChangesAreWaiting ||
        latestRevisionsBySpaceId.any { (spaceId, latestRevision) ->
            lastRevisionsSeenBySpaceId[spaceId] != latestRevision
        }

/** Whether sync should run in the background for the given number of signed-in sessions. */
fun shouldSyncInBackground(signedInSessionCount: Int): Boolean = signedInSessionCount >= 1

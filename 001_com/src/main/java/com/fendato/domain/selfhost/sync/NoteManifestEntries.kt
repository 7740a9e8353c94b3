/*
 * Turns local notes and local deletion records into the manifest rows sent to the server,
 * combining them with the server's current manifest. Deletion rows are settled first from
 * server-deleted entries, retired old-space dailies and local tombstones, holding back the ids
 * reported by tombstoneIdsReplacedByNewerNotes. The kept deletion ids then filter the live rows
 * given to mergeNoteManifestEntries, so no id is sent as both live and deleted. Daily notes and
 * their tombstones share one id scheme, so a deletion matches its live row.
 */
package com.fendato.domain.selfhost.sync

import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * The entries field holds the rows to send, and replacedLocalTombstones holds the tombstones held
 * back. activeLocalTombstones holds those that entered merging, including any that lost to a newer
 * existing tombstone.
 */
class NoteManifestEntries(
    val entries: List<SelfHostManifestEntry>,
    val replacedLocalTombstones: List<SelfHostDeletedNoteEntity>,
    val activeLocalTombstones: List<SelfHostDeletedNoteEntity>
)

/**
 * Builds the server-facing manifest entries.
 *
 * - local tombstones replaced by newer notes are held back instead of being merged
 * - an existing newer tombstone still wins over an older local tombstone
 * - old-space daily entries are retired once their version has been merged here
 */
fun buildNoteManifestEntries(
    serverEntries: List<SelfHostManifestEntry>,
    localNotes: List<NoteMetadataEntity>,
    localTombstones: List<SelfHostDeletedNoteEntity>,
    mediaFileNamesByNoteId: Map<String, Set<String>>,
    noteIdsStillWaitingToUpload: Set<String>,
    oldSpaceDailyVersionsMergedHere: Map<String, Long>
): NoteManifestEntries {
    /**
     * Retired old-space dailies join server deletions so they count as existing tombstones.
     */
    val prePushTombstoneRows = serverEntries.filter { it.isDeleted } +
        retiredOldSpaceDailyEntries(serverEntries, oldSpaceDailyVersionsMergedHere)
    val localLiveRows = localNotes.map {
        SelfHostManifestEntry(
            entryId = manifestEntryIdFor(it),
            entryType = if (it.isDaily) SelfHostEntryType.DAILY else SelfHostEntryType.NOTE,
            spaceId = it.spaceId,
            updatedAt = it.updatedAt,
            dateString = if (it.isDaily) it.dateString else null,
            mediaFileNames = mediaFileNamesByNoteId[it.noteId].orEmpty()
        )
    }
    /**
     * Holds manifest entry ids rather than raw note ids, so daily notes appear under their daily
     * id.
     */
    val localRowNoteIds = localNotes
        .filter { it.noteId in noteIdsStillWaitingToUpload }
        .map { manifestEntryIdFor(it) }
        .toSet()
    /**
     * If two tombstones share a noteId, associate keeps the later one in the list.
     */
    val localTombstoneRowsByNoteId = localTombstones.associate { tombstone ->
        tombstone.noteId to manifestEntryForTombstone(tombstone)
    }
    val existingTombstoneRows = prePushTombstoneRows + localTombstoneRowsByNoteId.values
    val deferrableTombstoneIds = tombstoneIdsReplacedByNewerNotes(
        existingTombstoneRows,
        serverEntries,
        localLiveRows,
        localRowNoteIds
    )

    /**
     * getValue cannot fail, since every tombstone's noteId was put into the map above.
     */
    val (deferredLocalTombstones, tombstonesToMerge) = localTombstones.partition { tombstone ->
        localTombstoneRowsByNoteId.getValue(tombstone.noteId).entryId in deferrableTombstoneIds
    }
    val tombstoneRowsById = mutableMapOf<String, SelfHostManifestEntry>()
    prePushTombstoneRows
        .filterNot { it.entryId in deferrableTombstoneIds }
        .forEach { tombstoneRowsById[it.entryId] = it }
    tombstonesToMerge
        .map { localTombstoneRowsByNoteId.getValue(it.noteId) }
        .forEach { candidate ->
            // An existing tombstone at the same or a newer version wins.
            val existing = tombstoneRowsById[candidate.entryId]
            // Only a strictly newer candidate replaces an existing row. An existing row at 100 is
            // kept against a candidate at 100, but a candidate at 150 replaces it.
            if (existing != null && candidate.updatedAt <= existing.updatedAt) return@forEach
            tombstoneRowsById[candidate.entryId] = candidate
        }

    /**
     * Passed as tombstone ids, these keys drop matching rows from both the server and local live
     * lists.
     */
    val mergedKeys = tombstoneRowsById.keys
    val mergedLiveRows = mergeNoteManifestEntries(
        serverEntries,
        localLiveRows,
        localRowNoteIds,
        mergedKeys
    )
    val manifestEntriesToPatch = mergedLiveRows + tombstoneRowsById.values
    return NoteManifestEntries(
        manifestEntriesToPatch,
        deferredLocalTombstones,
        tombstonesToMerge
    )
}

/**
 * True for undeleted daily entries in any space other than "account".
 */
fun isLiveOldSpaceDailyEntry(entry: SelfHostManifestEntry): Boolean =
    !entry.isDeleted && entry.entryType == SelfHostEntryType.DAILY && entry.spaceId != "account"

private fun retiredOldSpaceDailyEntries(
    serverEntries: List<SelfHostManifestEntry>,
    oldSpaceDailyVersionsMergedHere: Map<String, Long>
): List<SelfHostManifestEntry> {
    // Entries without a claimed version are skipped. With a claim of 200, an entry at 180 or 200
    // is retired, while one at 220 stays live.
    return serverEntries.filter { entry ->
        val claimedVersion = oldSpaceDailyVersionsMergedHere[entry.entryId] ?: return@filter false
        isLiveOldSpaceDailyEntry(entry) && entry.updatedAt <= claimedVersion
    }.map { entry ->
        SelfHostManifestEntry(
            entryId = entry.entryId,
            entryType = SelfHostEntryType.DAILY,
            spaceId = entry.spaceId,
            updatedAt = entry.updatedAt,
            dateString = entry.dateString,
            isDeleted = true
        )
    }
}

/**
 * Uses deletedAt as the version and the same id rule as manifestEntryIdFor. A daily tombstone
 * without a date falls back to its noteId but is still typed DAILY.
 */
fun manifestEntryForTombstone(tombstone: SelfHostDeletedNoteEntity): SelfHostManifestEntry = SelfHostManifestEntry(
    entryId = if (tombstone.isDaily && tombstone.dateString != null) {
        dailyManifestEntryId(tombstone.spaceId, tombstone.dateString.orEmpty())
    } else {
        tombstone.noteId
    },
    entryType = if (tombstone.isDaily) SelfHostEntryType.DAILY else SelfHostEntryType.NOTE,
    spaceId = tombstone.spaceId,
    updatedAt = tombstone.deletedAt,
    dateString = tombstone.dateString,
    isDeleted = true
)

/**
 * For spaceId "work" and dateString "d1" this gives "daily_work_d1".
 */
fun dailyManifestEntryId(spaceId: String, dateString: String): String =
    "daily_" + spaceId + "_" + dateString

fun manifestEntryIdFor(note: NoteMetadataEntity): String =
    if (note.isDaily && note.dateString != null) dailyManifestEntryId(note.spaceId, note.dateString) else note.noteId

package com.fendato.domain.selfhost.sync

import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * Which text entries on the server are worth downloading.
 *
 * An entry is pulled when it changed on the server since this device last synced its local row,
 * unless it is a deletion of a note this device no longer has, or a live version that this device
 * has already deleted at or after the server's `updatedAt`.
 */
fun serverEntriesToPull(
    serverTextEntries: List<SelfHostManifestEntry>,
    localRowForEntry: (SelfHostManifestEntry) -> NoteMetadataEntity?,
    localDeletedAtByEntryId: Map<String, Long>,
): List<SelfHostManifestEntry> =
    serverTextEntries.filter { entry ->
        val localRow = localRowForEntry(entry)
        // A row never synced counts as synced at 0. The comparison is strict, so an entry whose
        // updatedAt equals the local selfHostSyncedAt is treated as already pulled.
        entry.updatedAt > (localRow?.selfHostSyncedAt ?: 0L) &&
            // A tombstone for a note that is already gone here has nothing left to delete.
            !(entry.isDeleted && localRow == null) &&
            // A live server version older than this device's own deletion is not pulled back.
            !wasDeletedHereAfterServerVersion(entry, localDeletedAtByEntryId[entry.entryId])
    }

/**
 * True when the server still holds the note live but this device deleted it at or after the
 * server's `updatedAt`.
 */
private fun wasDeletedHereAfterServerVersion(
    serverEntry: SelfHostManifestEntry,
    localDeletedAt: Long?,
): Boolean =
    !serverEntry.isDeleted && localDeletedAt != null && serverEntry.updatedAt <= localDeletedAt

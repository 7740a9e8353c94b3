package com.fendato.domain.selfhost.sync

fun mergeNoteManifestEntries(
    serverEntries: List<SelfHostManifestEntry>,
    localEntries: List<SelfHostManifestEntry>,
    entryIdsStillWaitingToUpload: Set<String>,
    tombstoneIds: Set<String>
): List<SelfHostManifestEntry> {
    // Server entries count as absent if deleted, tombstoned locally, or not NOTE/DAILY.
    val serverEntriesById = serverEntries
        .filter { it.entryType == SelfHostEntryType.NOTE || it.entryType == SelfHostEntryType.DAILY }
        .filterNot { it.isDeleted || it.entryId in tombstoneIds }
        .associateBy { it.entryId }

    // Several local entries may share an id; keep the most recently updated one.
    val localEntriesById = localEntries
        .filterNot { it.entryId in tombstoneIds }
        .groupBy { it.entryId }
        .mapValues { (_, entries) -> entries.maxBy { it.updatedAt } }

    // Entries still waiting to upload are dropped or take the server copy; otherwise the newer one wins.
    val mergedLocalEntries = localEntriesById.values.mapNotNull { localEntry ->
        val serverEntry = serverEntriesById[localEntry.entryId]
        val hasUnsyncedLocalChange = localEntry.entryId in entryIdsStillWaitingToUpload

        when {
            serverEntry == null -> {
                // With no server copy, a pending upload produces no entry at all.
                if (hasUnsyncedLocalChange) null else localEntry
            }
            hasUnsyncedLocalChange -> serverEntry
            // Strict comparison, so equal timestamps keep the local entry.
            serverEntry.updatedAt > localEntry.updatedAt -> serverEntry
            else -> localEntry
        }
    }

    val onlyOnServer = serverEntriesById.values.filterNot { localEntriesById.containsKey(it.entryId) }
    // Each id appears once: merged local entries first, then server-only ones.
    return mergedLocalEntries + onlyOnServer
}

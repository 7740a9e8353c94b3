package com.fendato.domain.selfhost.sync

/**
 * Ids of tombstones for which a live note or daily entry under the same id is strictly newer than
 * the deletion.
 *
 * Live entries are the server's non-deleted entries plus the local entries that are not still
 * waiting to upload.
 */
fun tombstoneIdsReplacedByNewerNotes(
    tombstones: List<SelfHostManifestEntry>,
    serverEntries: List<SelfHostManifestEntry>,
    localEntries: List<SelfHostManifestEntry>,
    entryIdsStillWaitingToUpload: Set<String>,
): Set<String> {
    // Newest live `updatedAt` per entry id, over note and daily entries only.
    val contested = (serverEntries.filter { !it.isDeleted } +
        localEntries.filter { it.entryId !in entryIdsStillWaitingToUpload }
    ).filter {
        // Other entry types cannot replace a tombstone, even with a newer live version.
        it.entryType == SelfHostEntryType.NOTE || it.entryType == SelfHostEntryType.DAILY
    }.groupBy { entry -> entry.entryId }
        .mapValues { (_, rows) -> rows.maxOf { it.updatedAt } }
    // A tombstone with no live entry falls back to Long.MIN_VALUE, which is never greater, so its
    // id is left out.
    return tombstones
        // Strictly after: an equal stamp does not replace the tombstone.
        .filter { tombstone -> (contested[tombstone.entryId] ?: Long.MIN_VALUE) > tombstone.updatedAt }
        .mapTo(HashSet()) { it.entryId }
}

/*
 * Merges local and remote copies of synced rows, and of one AI provider's API configuration. Each
 * list merger hands its entity's key and updatedAt to one generic helper. That helper keeps the
 * newer row per key and lets the remote row win ties. The API config merge works differently: it
 * weighs the local config against a local deletion tombstone and a remote entry, and local wins
 * ties. It returns what to send and what, if anything, to apply locally.
 */
package com.fendato.domain.selfhost.merge

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.data.local.room.entity.SelfHostDeletedApiConfigEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.domain.selfhost.sync.ApiConfigSyncEntry

/**
 * Spaces, folders, categories, tags and properties are each keyed by their own id field, while
 * event exceptions use a composite key.
 */
fun mergeSpaces(
    localSpaces: List<SpaceEntity>,
    remoteSpaces: List<SpaceEntity>,
): List<SpaceEntity> =
    mergeRowsNewestWinsTieGoesToRemote(localSpaces, remoteSpaces, { it.spaceId }, { it.updatedAt })

fun mergeFolders(
    localFolders: List<FolderEntity>,
    remoteFolders: List<FolderEntity>,
): List<FolderEntity> =
    mergeRowsNewestWinsTieGoesToRemote(localFolders, remoteFolders, { it.folderId }, { it.updatedAt })

fun mergeCategories(
    localCategories: List<CategoryEntity>,
    remoteCategories: List<CategoryEntity>,
): List<CategoryEntity> =
    mergeRowsNewestWinsTieGoesToRemote(localCategories, remoteCategories, { it.categoryId }, { it.updatedAt })

fun mergePropertyTags(
    localTags: List<PropertyTagEntity>,
    remoteTags: List<PropertyTagEntity>,
): List<PropertyTagEntity> =
    mergeRowsNewestWinsTieGoesToRemote(localTags, remoteTags, { it.tagId }, { it.updatedAt })

fun mergeCustomProperties(
    localProperties: List<CustomPropertyEntity>,
    remoteProperties: List<CustomPropertyEntity>,
): List<CustomPropertyEntity> =
    mergeRowsNewestWinsTieGoesToRemote(localProperties, remoteProperties, { it.propertyId }, { it.updatedAt })

fun mergeEventExceptions(
    localExceptions: List<CalendarEventExceptionEntity>,
    remoteExceptions: List<CalendarEventExceptionEntity>,
): List<CalendarEventExceptionEntity> =
    mergeRowsNewestWinsTieGoesToRemote(localExceptions, remoteExceptions, ::occurrenceKeyOf, { it.updatedAt })

// An exception is identified by its block together with the occurrence date it overrides.
private fun occurrenceKeyOf(exception: CalendarEventExceptionEntity): String =
    "${exception.blockId}|${exception.occurrenceDate}"

// Rows are matched by key; a remote row replaces the local one unless the local row is strictly newer.
private fun <Row> mergeRowsNewestWinsTieGoesToRemote(
    localRows: List<Row>,
    remoteRows: List<Row>,
    keyOf: (Row) -> String,
    updatedAtOf: (Row) -> Long,
): List<Row> {
    // Insertion order is kept, so local rows come first in their order and remote-only rows follow
    // in remote order. A replaced row keeps the local row's slot.
    val merged = LinkedHashMap<String, Row>()
    localRows.forEach { merged[keyOf(it)] = it }
    remoteRows.forEach { remote ->
        val local = merged[keyOf(remote)]
        // The check compares against whatever is already mapped, which may be an earlier remote
        // row with the same key. For example, a local row at 6 beats a remote row at 5, but a
        // remote row at 6 replaces it.
        if (local != null && updatedAtOf(remote) < updatedAtOf(local)) return@forEach
        merged[keyOf(remote)] = remote
    }
    return merged.values.toList()
}

fun mergeApiConfig(
    provider: ExternalAiProvider,
    localConfig: ExternalAiProviderConfig?,
    localTombstone: SelfHostDeletedApiConfigEntity?,
    remoteEntry: ApiConfigSyncEntry?,
): ApiConfigMergeResult {
    // A tombstone at or after the config's time marks it deleted, so a config at 100 with a
    // tombstone at 100 counts as deleted.
    val localIsDeleted = localConfig == null ||
        (localTombstone != null && localTombstone.deletedAt >= localConfig.updatedAt)
    // Missing parts count as 0, so with nothing local a remote entry still needs updatedAt above 0
    // to win. For example, a config at 100 and a tombstone at 120 give 120, and a remote entry at
    // 110 loses.
    val localUpdatedAt = maxOf(localConfig?.updatedAt ?: 0L, localTombstone?.deletedAt ?: 0L)
    return when {
        // Remote wins only when it is STRICTLY newer — a tie resolves to local.
        remoteEntry != null && remoteEntry.updatedAt > localUpdatedAt ->
            ApiConfigMergeResult(sendEntry = remoteEntry, applyRemote = remoteEntry)
        // Since localIsDeleted is false, localConfig is non-null here. The local config is sent
        // and nothing is applied.
        !localIsDeleted ->
            ApiConfigMergeResult(
                sendEntry = ApiConfigSyncEntry(
                    provider = provider.name,
                    apiKey = localConfig.apiKey,
                    model = localConfig.model,
                    baseUrl = localConfig.baseUrl,
                    updatedAt = localConfig.updatedAt,
                    isDeleted = false,
                ),
                applyRemote = null,
            )
        // Reached when the config is absent or no newer than the tombstone, and it sends a
        // deletion entry timed at deletedAt.
        localTombstone != null ->
            ApiConfigMergeResult(
                sendEntry = ApiConfigSyncEntry(
                    provider = provider.name,
                    apiKey = "",
                    model = "",
                    baseUrl = null,
                    updatedAt = localTombstone.deletedAt,
                    isDeleted = true,
                ),
                applyRemote = null,
            )
        // No local config, no local tombstone, and no newer remote entry — nothing to sync.
        else -> ApiConfigMergeResult(sendEntry = null, applyRemote = null)
    }
}

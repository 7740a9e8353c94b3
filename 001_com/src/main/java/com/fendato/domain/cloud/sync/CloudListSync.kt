package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.CalendarEventExceptionDao
import com.fendato.data.local.room.dao.CategoryDao
import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CustomPropertyDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.PropertyTagDao
import com.fendato.data.local.room.dao.SelfHostDeletedApiConfigDao
import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.api.CloudWriteResult
import com.fendato.domain.cloud.api.toBase64
import com.fendato.domain.cloud.crypto.CloudDecryptionException
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.repository.BookmarkCategoryOrderStore
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.selfhost.merge.mergeApiConfig
import com.fendato.domain.selfhost.merge.mergeCategories
import com.fendato.domain.selfhost.merge.mergeCustomProperties
import com.fendato.domain.selfhost.merge.mergeEventExceptions
import com.fendato.domain.selfhost.merge.mergePropertyTags
import com.fendato.domain.selfhost.sync.ApiConfigSyncEntry
import com.fendato.domain.space.SpaceRepository
import kotlinx.serialization.json.Json

/**
 * Syncs the lists items of the cloud streams: pulling them and merging
 * them into this device, applying their tombstones, and pushing the
 * local lists up.
 */
class CloudListSync(
    private val apiClient: CloudApiClient,
    private val itemKeyManager: CloudItemKeyManager,
    cloudItemDao: CloudItemDao,
    private val noteDao: NoteDao,
    private val blockDao: BlockDao,
    private val categoryDao: CategoryDao,
    private val propertyTagDao: PropertyTagDao,
    private val customPropertyDao: CustomPropertyDao,
    private val calendarEventExceptionDao: CalendarEventExceptionDao,
    private val selfHostDeletedApiConfigDao: SelfHostDeletedApiConfigDao,
    private val aiSettingsRepository: AiSettingsRepository,
    private val bookmarkCategoryOrderStore: BookmarkCategoryOrderStore,
    private val favoriteNoteOrderStore: FavoriteNoteOrderStore,
    private val spaceRepository: SpaceRepository,
) {
    /**
     * ignoreUnknownKeys lets payloads with fields this build doesn't know still decode.
     * encodeDefaults writes every field, including those left at their defaults.
     */
    private val payloadJson = Json {
        this.ignoreUnknownKeys = true
        encodeDefaults = true
    }

    internal val streamRecords = CloudStreamRecords(itemKeyManager, cloudItemDao)

    /**
     * Applies the pulled lists items of every stream and returns the pass
     * state that the push step uses afterwards.
     */
    internal suspend fun applyPulledLists(
        itemsNotYetAppliedByStream: List<Pair<CloudStream, List<CloudRemoteItem>>>,
        counts: SyncPassCounts,
    ): ListPass {
        val pass = ListPass()
        for ((stream, items) in itemsNotYetAppliedByStream) {
            // Other items of the stream are skipped here.
            for (pulledItem in items.filter { isListItemOf(stream, it) }) {
                applyPulledList(pass, stream, pulledItem, counts)
            }
        }
        return pass
    }

    /**
     * Pushes the lists item of every stream; the account stream's item must
     * go up when the account merge changed categories.
     */
    internal suspend fun pushLists(
        sessionToken: String,
        streams: List<CloudStream>,
        pass: ListPass,
        categoriesChangedByAccountMerge: Boolean,
        counts: SyncPassCounts,
    ) {
        for (stream in streams) {
            // Space streams are never forced, since only the account list carries categories.
            val categoriesChanged = stream.isAccountStream && categoriesChangedByAccountMerge
            pushList(sessionToken, stream, pass, categoriesChanged, counts)
        }
    }

    /** `space_lists` for a space stream, `account_lists` for the account stream. */
    private fun listItemIdOf(stream: CloudStream): String =
        if (stream.isAccountStream) ITEM_ACCOUNT_LISTS else ITEM_SPACE_LISTS

    internal fun listItemTypeOf(stream: CloudStream): CloudItemType =
        if (stream.isAccountStream) CloudItemType.ACCOUNT_LISTS else CloudItemType.SPACE_LISTS

    /** True if the pulled item is the stream's lists item — space record vs account record differ. */
    private fun isListItemOf(stream: CloudStream, item: CloudRemoteItem): Boolean =
        item.itemType == listItemTypeOf(stream) && item.itemId == listItemIdOf(stream)

    /** Applies a pulled lists item here under the local-data lock. */
    private suspend fun applyPulledList(
        pass: ListPass,
        stream: CloudStream,
        item: CloudRemoteItem,
        counts: SyncPassCounts,
    ) {
        // The item is merged and its cloud row saved, so the push writes on its revision.
        withLocalDataLock { applyPulledListItem(item, pass, stream, counts) }
    }

    /** Decrypts a pulled lists item's payload and scopes its entries to the stream. */
    internal suspend fun openPulledList(stream: CloudStream, item: CloudRemoteItem): CloudListsPayload {
        // An item with no inline payload is treated as one that cannot be decrypted.
        val payload = item.inlinePayload ?: throw CloudDecryptionException()
        val itemKey = streamRecords.openPulledItemKey(stream, item)
        val json = itemKeyManager
            .decryptContent(payload, itemKey, listItemTypeOf(stream), item.itemId)
            .decodeToString()
        val list = payloadJson.decodeFromString(CloudListsPayload.serializer(), json)
        // Tags and properties belong to the stream's space, categories of the account stream to the account.
        val propertyTags = list.propertyTags.map { it.copy(spaceId = stream.appSpaceId) }
        val customProperties = list.customProperties.map { it.copy(spaceId = stream.appSpaceId) }
        // A space stream's payload drops any categories, API configs or orders it carries.
        if (!stream.isAccountStream) {
            // A space's own lists carry only its tags, properties and event exceptions.
            return CloudListsPayload(
                propertyTags = propertyTags,
                customProperties = customProperties,
                eventExceptions = list.eventExceptions,
            )
        }
        return list.copy(
            categories = list.categories.map { it.copy(spaceId = "account") },
            propertyTags = propertyTags,
            customProperties = customProperties,
        )
    }

    /** Merges the pulled lists into this device; returns whether the merge actually changed anything. */
    internal suspend fun mergeIntoThisDevice(pulledList: CloudListsPayload): Boolean {
        // Since 0 reads every row, so the merge sees the whole local table.
        val localCategories = categoryDao.getCategoriesModifiedSince(0)
        // Subtracting the local set leaves only merged entries that differ from a local row, so
        // unchanged rows are not written again.
        val categoryChanges = mergeCategories(localCategories, pulledList.categories) - localCategories.toSet()
        // Every space is ensured before any row naming it is written.
        categoryChanges.forEach { spaceRepository.ensureSpaceExists(it.spaceId) }
        categoryChanges.forEach { categoryDao.insertOrUpdateCategory(it) }

        val localPropertyTags = propertyTagDao.getTagsModifiedSince(0)
        val propertyTagChanges = mergePropertyTags(localPropertyTags, pulledList.propertyTags) - localPropertyTags.toSet()
        propertyTagChanges.forEach { spaceRepository.ensureSpaceExists(it.spaceId) }
        propertyTagChanges.forEach { propertyTagDao.insertOrUpdateTag(it) }

        val localCustomProperties = customPropertyDao.getPropertiesModifiedSince(0)
        val customPropertyChanges = mergeCustomProperties(localCustomProperties, pulledList.customProperties) - localCustomProperties.toSet()
        customPropertyChanges.forEach { spaceRepository.ensureSpaceExists(it.spaceId) }
        customPropertyChanges.forEach { customPropertyDao.insertOrUpdateProperty(it) }

        val localEventExceptions = calendarEventExceptionDao.getExceptionsModifiedSince(0)
        val eventExceptionChanges = mergeEventExceptions(localEventExceptions, pulledList.eventExceptions) - localEventExceptions.toSet()
        eventExceptionChanges.forEach { calendarEventExceptionDao.upsert(it) }

        val apiConfigChanged = applyPulledApiConfigs(pulledList.apiConfigs)
        val bookmarkOrderChanged = bookmarkCategoryOrderStore.applyRemoteOrders(pulledList.bookmarkCategoryOrders)
        val favoriteOrderChanged = favoriteNoteOrderStore.applyRemoteOrders(pulledList.favoriteNoteOrders)

        // Every apply above has already run, so short-circuiting here skips none of them.
        return categoryChanges.isNotEmpty() ||
            propertyTagChanges.isNotEmpty() || customPropertyChanges.isNotEmpty() ||
            eventExceptionChanges.isNotEmpty() || apiConfigChanged ||
            bookmarkOrderChanged || favoriteOrderChanged
    }

    /** Applies the pulled AI provider configs that win the merge; returns whether any was applied here. */
    private suspend fun applyPulledApiConfigs(pulledEntries: List<ApiConfigSyncEntry>): Boolean {
        if (pulledEntries.isEmpty()) return false
        // If two entries name one provider, the later one wins.
        val pulledByProvider = pulledEntries.associateBy { it.provider }
        val tombstones = selfHostDeletedApiConfigDao.getAllTombstones().associateBy { it.provider }
        var anyChanged = false
        for (provider in ExternalAiProvider.entries) {
            // Entries naming no known provider are ignored.
            val pulledEntry = pulledByProvider[provider.name] ?: continue
            val local = aiSettingsRepository.getProviderConfig(provider)
            val merged = mergeApiConfig(provider, local, tombstones[provider.name], pulledEntry)
            // A merge that keeps the local side applies nothing and counts as no change.
            val remote = merged.applyRemote ?: continue
            if (remote.isDeleted) {
                aiSettingsRepository.applyRemoteProviderConfigDeletion(provider, remote.updatedAt)
            } else {
                aiSettingsRepository.saveProviderConfig(
                    provider,
                    ExternalAiProviderConfig(
                        remote.apiKey,
                        remote.model,
                        remote.baseUrl,
                        remote.updatedAt,
                    ),
                )
            }
            anyChanged = true
        }
        return anyChanged
    }

    /** Applies a pulled lists tombstone: local entries not edited after it are deleted; returns the local tombstone time. */
    internal suspend fun applyListTombstone(
        stream: CloudStream,
        item: CloudRemoteItem,
        counts: SyncPassCounts,
    ): Long {
        /** True unless the local entry was edited after the tombstone, which then may not delete it. */
        fun isNotNewerThanTombstone(updatedAtMillis: Long): Boolean =
            !localEditIsNewerThanTombstone(updatedAtMillis, item.updatedAtMicroseconds)

        val tombstoneTime = tombstoneTimeInMillis(item.updatedAtMicroseconds)
        // An empty exception map means a lists tombstone never deletes event exceptions, and
        // orders are never touched. On a space stream only tags and properties can be hit, since
        // categories and API configs come back empty.
        val local = buildListOf(stream, emptyMap())

        val deletedCategories = local.categories
            .filter { !it.isDeleted && isNotNewerThanTombstone(it.updatedAt) }
            .onEach { categoryDao.markCategoryDeleted(it.categoryId, tombstoneTime) }
        val deletedPropertyTags = local.propertyTags
            .filter { !it.isDeleted && isNotNewerThanTombstone(it.updatedAt) }
            .onEach { propertyTagDao.insertOrUpdateTag(it.copy(updatedAt = tombstoneTime, isDeleted = true)) }
        val deletedCustomProperties = local.customProperties
            .filter { !it.isDeleted && isNotNewerThanTombstone(it.updatedAt) }
            .onEach { customPropertyDao.insertOrUpdateProperty(it.copy(updatedAt = tombstoneTime, isDeleted = true)) }
        val deletedApiConfigs = local.apiConfigs
            .filter { !it.isDeleted && isNotNewerThanTombstone(it.updatedAt) }
            .onEach {
                aiSettingsRepository.applyRemoteProviderConfigDeletion(
                    ExternalAiProvider.valueOf(it.provider), tombstoneTime,
                )
            }

        if (deletedCategories.isNotEmpty() || deletedPropertyTags.isNotEmpty() ||
            deletedCustomProperties.isNotEmpty() || deletedApiConfigs.isNotEmpty()
        ) {
            // A tombstone counts once, however many entries it deleted.
            counts.receivedCount += 1
        }
        return tombstoneTime
    }

    /** Pushes this stream's current state as the lists item when it needs to go up; a conflict takes in the server's version and tries again. */
    private suspend fun pushList(
        sessionToken: String,
        stream: CloudStream,
        pass: ListPass,
        mustSendChanges: Boolean,
        counts: SyncPassCounts,
    ) {
        val recordId = listItemIdOf(stream)
        val itemType = listItemTypeOf(stream)

        // Up to three attempts; each conflict takes in the server's list before the next one.
        for (attempt in 0 until 3) {
            val old = stream.rowsByItemId[recordId]
            val pulledCopy = pass.pulledCopiesBySpaceId[stream.appSpaceId]
            // Routing is cached on the pass, so every stream and attempt shares one grouping until
            // a conflict clears it.
            val builtList = withLocalDataLock { buildListOf(stream, routedEventExceptions(pass)) }
            // Event exceptions pulled this pass are merged back in, so the pushed list keeps them.
            val local = if (pulledCopy == null) {
                builtList
            } else {
                builtList.copy(
                    eventExceptions = mergeEventExceptions(builtList.eventExceptions, pulledCopy.eventExceptions),
                )
            }
            if (!listNeedsPush(local, pulledCopy, old, mustSendChanges)) return

            val listKey = listKeyToSend(stream, recordId, old)
            val ciphertext = itemKeyManager.encryptContent(
                payloadJson.encodeToString(CloudListsPayload.serializer(), local).encodeToByteArray(),
                listKey.openKey, itemType, recordId,
            )
            // A null write result ends this push without sending.
            val writeResult = try {
                counts.writeUnlessUploadsRefused {
                    apiClient.commitInlineItem(
                        sessionToken, stream.spaceRef, recordId, old?.revision ?: 0L, itemType,
                        1, stream.appSpaceId, listKey.lockedKey, ciphertext,
                    )
                }
            } catch (exception: CloudApiException) {
                // Only an oversized request is absorbed here; every other API error leaves the
                // push.
                if (exception.code != CloudApiErrorCode.REQUEST_TOO_LARGE) throw exception
                // Too large to send: the state stays local.
                counts.notSentCount += 1
                return
            } ?: return

            when (writeResult) {
                is CloudWriteResult.Saved -> {
                    stream.openKeys[recordId] = listKey.openKey
                    streamRecords.saveRow(
                        stream,
                        CloudItemEntity(
                            stream.spaceRef,
                            recordId,
                            itemType.name,
                            recordId,
                            stream.appSpaceId,
                            listKey.lockedKey.cipherText.toBase64(),
                            listKey.lockedKey.nonce.toBase64(),
                            writeResult.revision,
                            local.newestEntryTime(),
                            false,
                        ),
                    )
                    counts.sentCount += 1
                    return
                }
                is CloudWriteResult.Conflict -> {
                    // Another device wrote the list first: take in its version before trying again.
                    takeInConflictingList(pass, stream, recordId, writeResult.currentItem, counts)
                }
            }
        }
    }

    /**
     * Builds one stream's lists payload from the local database: the stream's space tags, properties and event
     * exceptions, plus categories, API configs and orders for the account stream.
     */
    private suspend fun buildListOf(
        stream: CloudStream,
        exceptionsByStream: Map<String, List<CalendarEventExceptionEntity>>,
    ): CloudListsPayload {
        val localPropertyTags = propertyTagDao.getTagsModifiedSince(0).filter { it.spaceId == stream.appSpaceId }
        val localCustomProperties = customPropertyDao.getPropertiesModifiedSince(0).filter { it.spaceId == stream.appSpaceId }
        val localEventExceptions = exceptionsByStream[stream.appSpaceId] ?: emptyList()
        if (!stream.isAccountStream) {
            // Space streams carry no categories, API configs or orders.
            return CloudListsPayload(
                propertyTags = localPropertyTags,
                customProperties = localCustomProperties,
                eventExceptions = localEventExceptions,
            )
        }
        // Only account-scoped categories go up with the account list.
        val localCategories = categoryDao.getCategoriesModifiedSince(0).filter { it.spaceId == "account" }
        return CloudListsPayload(
            categories = localCategories,
            propertyTags = localPropertyTags,
            customProperties = localCustomProperties,
            eventExceptions = localEventExceptions,
            apiConfigs = localApiConfigEntries(),
            bookmarkCategoryOrders = bookmarkCategoryOrderStore.getAllOrders(),
            favoriteNoteOrders = favoriteNoteOrderStore.getAllOrders(),
        )
    }

    /** Local AI provider configs (incl. an active deletion tombstone) as sync entries. */
    private suspend fun localApiConfigEntries(): List<ApiConfigSyncEntry> {
        val tombstones = selfHostDeletedApiConfigDao.getAllTombstones().associateBy { it.provider }
        // With no remote entry the merge yields the local side. A provider with neither a config
        // nor a tombstone gives null and is left out.
        return ExternalAiProvider.entries.mapNotNull { provider ->
            mergeApiConfig(provider, aiSettingsRepository.getProviderConfig(provider), tombstones[provider.name], null).sendEntry
        }
    }

    /**
     * All calendar-event exceptions, grouped by the stream space of the note their block belongs to. Exceptions whose
     * block or note isn't found match no group and stay local. The first result is kept on the pass and reused.
     */
    private suspend fun routedEventExceptions(pass: ListPass): Map<String, List<CalendarEventExceptionEntity>> {
        pass.exceptionsByStream?.let { return it }
        // Only blocks returned here can route their exceptions. An exception of any other block
        // has no note id and stays out of every group.
        val blocksWithAttachments = blockDao.getBlocksThatHaveEventExceptions()
        val noteIdByBlockId = blocksWithAttachments.associate { it.blockId to it.noteId }
        val notesById = HashMap<String, NoteMetadataEntity?>()
        val grouped = calendarEventExceptionDao.getExceptionsModifiedSince(0)
            .mapNotNull { exception ->
                val noteId = noteIdByBlockId[exception.blockId] ?: return@mapNotNull null
                val note = notesById.getOrPut(noteId) { noteDao.getNoteById(noteId) } ?: return@mapNotNull null
                streamSpaceIdOf(note) to exception
            }
            .groupBy({ it.first }, { it.second })
        pass.exceptionsByStream = grouped
        return grouped
    }

    /**
     * The key for this stream's lists item: the saved one is reused when the row is locked under the stream's space;
     * otherwise a new key is made and locked under the space key.
     */
    private suspend fun listKeyToSend(
        stream: CloudStream,
        recordId: String,
        old: CloudItemEntity?,
    ): ListKeyToSend {
        val oldWrappedKey = old?.lockedKeyOrNull()
        // The saved key is reused only when it is locked under this stream's space. A row with no
        // locked key, or one locked under another parent, gets a fresh key.
        if (old != null && oldWrappedKey != null && old.parentId == stream.appSpaceId) {
            return ListKeyToSend(streamRecords.openKeyOf(stream, recordId), oldWrappedKey)
        }
        val newKey = itemKeyManager.newItemKey()
        val parentKey = streamRecords.openKeyOf(stream, stream.appSpaceId)
        val newWrappedKey = itemKeyManager.lockChildKey(newKey, recordId, parentKey, stream.appSpaceId)
        return ListKeyToSend(newKey, newWrappedKey)
    }

    /**
     * Takes in the server's version after a write conflict, so the next attempt pushes on top of it.
     */
    private suspend fun takeInConflictingList(
        pass: ListPass,
        stream: CloudStream,
        recordId: String,
        currentItem: CloudRemoteItem?,
        counts: SyncPassCounts,
    ) {
        if (currentItem == null) {
            // Nothing on the server to take in: the next attempt writes from revision 0.
            stream.rowsByItemId[recordId]?.let { stream.rowsByItemId[recordId] = it.copy(revision = 0L) }
            return
        }
        checkThisAppCanRead(currentItem)
        // A type change fails with IllegalStateException rather than being merged.
        check(currentItem.itemType == listItemTypeOf(stream)) { "An item changed its type on the server" }

        // The pulled list merged just below can add event exceptions to the database, so the
        // cached routing is dropped and rebuilt on the next attempt.
        pass.exceptionsByStream = null
        applyPulledList(pass, stream, currentItem, counts)
    }

    private companion object {
        /** Item ids of the lists items. */
        const val ITEM_SPACE_LISTS = "space_lists"
        const val ITEM_ACCOUNT_LISTS = "account_lists"
    }
}

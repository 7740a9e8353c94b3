package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.domain.model.BookmarkCategoryOrderBySpace
import com.fendato.domain.model.FavoriteNoteOrderBySpace
import com.fendato.domain.selfhost.sync.ApiConfigSyncEntry
import kotlinx.serialization.Serializable

/**
 * Fixed item ids for the two list payloads. Cloud rows are looked up by item id, so changing a
 * value stops rows saved under the old id from matching.
 */
const val SPACE_LISTS_ITEM_ID = "space_lists"
const val ACCOUNT_LISTS_ITEM_ID = "account_lists"

/**
 * True when both payloads hold the same list entries, ignoring the order of the entry lists.
 */
fun CloudListsPayload.hasSameEntriesAs(other: CloudListsPayload): Boolean =
    categories.toSet() == other.categories.toSet() &&
        propertyTags.toSet() == other.propertyTags.toSet() &&
        customProperties.toSet() == other.customProperties.toSet() &&
        eventExceptions.toSet() == other.eventExceptions.toSet() &&
        apiConfigs.toSet() == other.apiConfigs.toSet() &&
        bookmarkCategoryOrders == other.bookmarkCategoryOrders &&
        favoriteNoteOrders == other.favoriteNoteOrders

/** True when this payload holds any list entries at all. */
fun CloudListsPayload.hasEntries(): Boolean = !hasSameEntriesAs(CloudListsPayload())

/**
 * Newest `updatedAt` among all entries covered by this payload, or 0 when it has none.
 */
fun CloudListsPayload.newestEntryTime(): Long =
    (
        categories.map { it.updatedAt } +
            propertyTags.map { it.updatedAt } +
            customProperties.map { it.updatedAt } +
            eventExceptions.map { it.updatedAt } +
            apiConfigs.map { it.updatedAt } +
            bookmarkCategoryOrders.ordersBySpaceId.values.map { it.updatedAt } +
            favoriteNoteOrders.ordersBySpaceId.values.map { it.updatedAt }
    ).maxOrNull() ?: 0L

/**
 * Lists and per-space orderings carried in a cloud sync payload.
 * Every field is optional and falls back to an empty value.
 */
@Serializable
data class CloudListsPayload(
    val categories: List<CategoryEntity> = emptyList(),
    val propertyTags: List<PropertyTagEntity> = emptyList(),
    val customProperties: List<CustomPropertyEntity> = emptyList(),
    val eventExceptions: List<CalendarEventExceptionEntity> = emptyList(),
    val apiConfigs: List<ApiConfigSyncEntry> = emptyList(),
    val bookmarkCategoryOrders: BookmarkCategoryOrderBySpace = BookmarkCategoryOrderBySpace(),
    val favoriteNoteOrders: FavoriteNoteOrderBySpace = FavoriteNoteOrderBySpace(),
)

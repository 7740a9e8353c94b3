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

package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Bookmarks index of one bookmark block, ordered by the owning note's updatedAt.
 */
@Entity(
    tableName = "bookmark_blocks",
    indices = [Index(value = ["noteId"]), Index(value = ["noteUpdatedAt"])]
)
data class BookmarkBlockEntity(
    @PrimaryKey val blockId: String,
    val noteId: String,
    val url: String,
    val title: String?,
    val description: String?,
    val previewImageUrl: String?,
    val noteUpdatedAt: Long,
    val sourceType: TaskSource
)

package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Gallery index of one image block. noteId has no foreign key, so rows outlive their note until
 * pruned.
 */
@Entity(
    tableName = "image_blocks",
    indices = [Index(value = ["noteId"]), Index(value = ["noteCreatedAt"])]
)
data class ImageBlockEntity(
    @PrimaryKey val blockId: String,
    val noteId: String,
    val localFilePath: String,
    val noteCreatedAt: Long,
    val sourceType: TaskSource,
    val sourceUrl: String? = null
)

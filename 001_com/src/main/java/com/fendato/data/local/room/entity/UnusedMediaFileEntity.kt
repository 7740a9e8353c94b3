package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A media file no note uses any more, and since when.
 */
@Entity(tableName = "unused_media_files")
data class UnusedMediaFileEntity(
    @PrimaryKey val fileName: String,
    val unusedSince: Long
)

package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.fendato.domain.model.WatchStatus

/**
 * Watch state index of one movie block; titleKey names the movie or show across notes.
 */
@Entity(
    tableName = "movie_blocks",
    indices = [Index(value = ["noteId"]), Index(value = ["titleKey"])]
)
data class MovieBlockEntity(
    @PrimaryKey val blockId: String,
    val noteId: String,
    val titleKey: String,
    val watchStatus: WatchStatus,
    val ratingHalfStars: Int?,
    val watchStateChangedAt: Long
)

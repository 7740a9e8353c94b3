package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A space groups notes, folders and lists; spaceId is caller-supplied.
 */
@Serializable
@Entity(tableName = "spaces")
data class SpaceEntity(
    @PrimaryKey val spaceId: String,
    val displayName: String,
    val createdAt: Long,
    val sortOrder: Int = 0,
    val updatedAt: Long = 0,
    val isDeleted: Boolean = false
)

package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * parentFolderId has no foreign key, so deleting a folder row leaves its children pointing at it.
 */
@Serializable
@Entity(
    tableName = "folders",
    indices = [Index("spaceId")]
)
data class FolderEntity(
    @PrimaryKey val folderId: String,
    val name: String,
    val parentFolderId: String?,
    val createdAt: Long,
    val isDeleted: Boolean = false,
    val sortOrder: Int = 0,
    val updatedAt: Long = 0,
    val spaceId: String = "00000000-0000-0000-0000-000000000001"
)

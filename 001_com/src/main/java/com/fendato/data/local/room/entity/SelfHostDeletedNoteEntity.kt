package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * Tombstone of a deleted note, kept so sync can delete it elsewhere. A daily note is also found by
 * its dateString.
 */
@Serializable
@Entity(
    tableName = "self_host_deleted_notes",
    indices = [Index("spaceId")]
)
data class SelfHostDeletedNoteEntity(
    @PrimaryKey val noteId: String,
    val isDaily: Boolean,
    val dateString: String?,
    val deletedAt: Long,
    val remoteFileDeleted: Boolean = false,
    val spaceId: String = "00000000-0000-0000-0000-000000000001"
)

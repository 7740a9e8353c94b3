package com.fendato.data.local.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * One row per note, daily note, canvas, database row or person. The blocks live in note_blocks.
 * Each *UpdatedAt column records when that one field last changed, so sync can merge field by
 * field.
 */
@Serializable
@Entity(
    tableName = "notes_metadata",
    indices = [
        Index(value = ["spaceId", "isDaily", "dateString"]),
        Index(value = ["spaceId", "updatedAt"]),
        Index(value = ["databaseId"])
    ]
)
data class NoteMetadataEntity(
    @PrimaryKey val noteId: String,
    val title: String,
    val icon: String? = null,
    val folderId: String? = null,
    val isDaily: Boolean = false,
    val dateString: String? = null,
    val createdAt: Long,
    val updatedAt: Long,
    val filePath: String = "",
    val snippet: String = "",
    val isFavorite: Boolean = false,
    val coverImagePath: String? = null,
    val trashedAt: Long? = null,
    val isSubNote: Boolean = false,
    val showWordCount: Boolean = false,
    val sortOrder: Int = 0,
    val isTemplate: Boolean = false,
    val selfHostSyncedAt: Long = 0,
    @ColumnInfo(defaultValue = "0") val cloudSyncedAt: Long = 0,
    val spaceId: String = "00000000-0000-0000-0000-000000000001",
    @ColumnInfo(defaultValue = "NOTE") val kind: NoteKind = NoteKind.NOTE,
    val databaseId: String? = null,
    @ColumnInfo(defaultValue = "0") val isDatabaseTemplate: Boolean = false,
    val titleUpdatedAt: Long = 0,
    val folderUpdatedAt: Long = 0,
    val iconUpdatedAt: Long = 0,
    val favoriteUpdatedAt: Long = 0,
    val coverImageUpdatedAt: Long = 0,
    val wordCountUpdatedAt: Long = 0
)

package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import kotlinx.serialization.Serializable

/**
 * One block of a note, its data kept as the block's JSON. Deleting the note row cascades here.
 */
@Serializable
@Entity(
    tableName = "note_blocks",
    primaryKeys = ["noteId", "blockId"],
    foreignKeys = [
        ForeignKey(
            entity = NoteMetadataEntity::class,
            parentColumns = ["noteId"],
            childColumns = ["noteId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class NoteBlockEntity(
    val blockId: String,
    val noteId: String,
    val displayOrder: Int,
    val blockDataJson: String,
    val updatedAt: Long = 0,
    val isDeleted: Boolean = false
)

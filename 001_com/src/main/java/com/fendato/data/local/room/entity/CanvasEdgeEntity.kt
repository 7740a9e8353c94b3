package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import kotlinx.serialization.Serializable

/**
 * A connector between two canvas cards. The node ids have no foreign key; only the note cascades.
 */
@Serializable
@Entity(
    tableName = "canvas_edges",
    primaryKeys = ["noteId", "edgeId"],
    foreignKeys = [
        ForeignKey(
            entity = NoteMetadataEntity::class,
            parentColumns = ["noteId"],
            childColumns = ["noteId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class CanvasEdgeEntity(
    val edgeId: String,
    val noteId: String,
    val fromNodeId: String,
    val fromSide: CanvasSide,
    val toNodeId: String,
    val toSide: CanvasSide,
    val createdAt: Long,
    val updatedAt: Long,
    val isDeleted: Boolean = false,
    val label: String? = null
)

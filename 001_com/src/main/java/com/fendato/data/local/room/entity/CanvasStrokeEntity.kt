/*
 * Holds one freehand stroke of a canvas note, keyed by (noteId, strokeId) and removed with its
 * note through the cascading foreign key.
 */
package com.fendato.data.local.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import kotlinx.serialization.Serializable

/**
 * A freehand stroke on a canvas; points is its serialized point list, relative to (x, y).
 */
@Serializable
@Entity(
    tableName = "canvas_strokes",
    primaryKeys = ["noteId", "strokeId"],
    foreignKeys = [
        ForeignKey(
            entity = NoteMetadataEntity::class,
            parentColumns = ["noteId"],
            childColumns = ["noteId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * Column defaults apply only where a row leaves the column out: opacity 1, usesPressure 1 (true)
 * and hasArrowHead 0 (false), the same as the Kotlin defaults.
 */
data class CanvasStrokeEntity(
    val strokeId: String,
    val noteId: String,
    val tool: CanvasStrokeTool,
    val x: Float,
    val y: Float,
    val points: String,
    val width: Float,
    val createdAt: Long,
    val updatedAt: Long,
    val isDeleted: Boolean = false,
    val color: String? = null,
    @ColumnInfo(defaultValue = "1") val opacity: Float = 1f,
    @ColumnInfo(defaultValue = "1") val usesPressure: Boolean = true,
    val linePattern: String? = null,
    @ColumnInfo(defaultValue = "0") val hasArrowHead: Boolean = false
)

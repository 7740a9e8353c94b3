/*
 * Holds one card of a canvas note: its position and size as floats, its text and optional style
 * fields. isDeleted keeps a removed card as a row.
 */
package com.fendato.data.local.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import kotlinx.serialization.Serializable

/**
 * A card on a canvas note. Deleting the note row cascades here.
 */
@Serializable
@Entity(
    tableName = "canvas_nodes",
    primaryKeys = ["noteId", "nodeId"],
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
 * The key is (noteId, nodeId), so the same nodeId may exist in two notes. type and shape default
 * to the constant names TEXT and RECTANGLE, which match how those enums are stored.
 */
data class CanvasNodeEntity(
    val nodeId: String,
    val noteId: String,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val text: String,
    val createdAt: Long,
    val updatedAt: Long,
    val isDeleted: Boolean = false,
    val color: String? = null,
    @ColumnInfo(defaultValue = "TEXT") val type: CanvasNodeType = CanvasNodeType.TEXT,
    @ColumnInfo(defaultValue = "RECTANGLE") val shape: CanvasNodeShape = CanvasNodeShape.RECTANGLE,
    val fontFamily: String? = null,
    val fontWeight: Int? = null,
    val textColor: String? = null,
    val fontSize: Float? = null,
    val textAlign: String? = null,
    val imagePath: String? = null
)

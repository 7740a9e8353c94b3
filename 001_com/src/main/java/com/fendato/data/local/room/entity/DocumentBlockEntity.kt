/*
 * Holds one file block's name, type, size text and local path. noteId has no foreign key, so
 * deleting the note leaves these rows in place.
 */
package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Files index of one document block.
 */
@Entity(
    tableName = "document_blocks",
    indices = [Index(value = ["noteId"]), Index(value = ["noteCreatedAt"])]
)
data class DocumentBlockEntity(
    @PrimaryKey val blockId: String,
    val noteId: String,
    val localFilePath: String,
    val fileName: String,
    val mimeType: String,
    val fileSizeString: String,
    val noteCreatedAt: Long,
    val sourceType: TaskSource
)

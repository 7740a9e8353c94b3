package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * A media file used by a note, one row per note and file name.
 */
@Entity(
    tableName = "media_references",
    primaryKeys = ["noteId", "fileName"],
    indices = [Index(value = ["fileName"])]
)
data class MediaReferenceEntity(
    val noteId: String,
    val fileName: String
)

package com.fendato.data.local.room.entity

/**
 * One row of a per-folder note count query.
 */
data class FolderNoteCount(
    val folderId: String,
    val noteCount: Int
)

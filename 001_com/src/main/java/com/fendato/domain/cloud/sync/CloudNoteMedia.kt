package com.fendato.domain.cloud.sync

/** The media file names one note in a space refers to. */
class CloudNoteMedia(
    val spaceRef: Long,
    val noteId: String,
    val fileNames: Set<String>,
    val hasUnsentChanges: Boolean
)

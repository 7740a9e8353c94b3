package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteContent

/**
 * A note's metadata and content, to be indexed locally.
 */
internal class NoteToIndex(
    val metadata: NoteMetadataEntity,
    val content: NoteContent
)

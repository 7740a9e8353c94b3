/*
 * Bundles note metadata and content with a hasChanges flag; it holds data only, with no logic.
 */
package com.fendato.domain.sync

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteContent

data class MergedIncomingNote(
    val metadata: NoteMetadataEntity,
    val content: NoteContent,
    val hasChanges: Boolean
)

/*
 * Pairs a found note's metadata with its matched text and optional parent title.
 */
package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import com.fendato.data.local.room.entity.NoteMetadataEntity

@Immutable
data class NoteSearchResult(
    val note: NoteMetadataEntity,
    val matchedText: String,
    val parentTitle: String? = null
)

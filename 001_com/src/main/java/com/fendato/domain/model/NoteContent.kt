/*
 * Immutable, serializable note body made of ordered blocks.
 */
package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/**
 * Each block is serialized through NoteBlockSerializer; decoding input without a version field
 * yields version 1.
 */
@Serializable
@Immutable
data class NoteContent(
    val version: Int = 1,
    val blocks: List<@Serializable(with = NoteBlockSerializer::class) com.fendato.domain.model.NoteBlock>
)

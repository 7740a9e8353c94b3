package com.fendato.domain.selfhost.translation

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A single note block, serialized with kotlinx.serialization.
 */
@Serializable
data class NoteBlockPayload(
    val blockId: String,
    val displayOrder: Int,
    val updatedAt: Long,
    val content: JsonElement
)

/*
 * Serializable record pairing a block's chunk text with its embedding, kept as a String.
 */
package com.fendato.domain.selfhost.translation

import kotlinx.serialization.Serializable

@Serializable
data class EmbeddedBlockPayload(
    val blockId: String,
    val chunkText: String,
    val embedding: String,
)

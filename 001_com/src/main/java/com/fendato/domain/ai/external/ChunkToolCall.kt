/*
 * Serializable record of one tool call: the index is required, while id and function default to
 * null when missing from the input.
 */
package com.fendato.domain.ai.external

import kotlinx.serialization.Serializable

@Serializable
data class ChunkToolCall(
    val index: Int,
    val id: String? = null,
    val function: ChunkFunctionCall? = null
)

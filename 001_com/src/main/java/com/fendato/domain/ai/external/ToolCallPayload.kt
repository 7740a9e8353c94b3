/*
 * Serializable tool call: an id, a type defaulting to "function", and the function payload.
 */
package com.fendato.domain.ai.external

import kotlinx.serialization.Serializable

@Serializable
private data class ToolCallPayload(
    val id: String,
    val type: String = "function",
    val function: FunctionCallPayload,
)

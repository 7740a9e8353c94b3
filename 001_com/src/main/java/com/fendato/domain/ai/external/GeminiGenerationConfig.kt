/*
 * Serializable generation setting holding one required integer, maxOutputTokens, with no default.
 */
package com.fendato.domain.ai.external

import kotlinx.serialization.Serializable

@Serializable
internal data class GeminiGenerationConfig(
    val maxOutputTokens: Int
)

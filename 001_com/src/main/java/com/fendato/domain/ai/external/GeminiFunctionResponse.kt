/*
 * Serializable record pairing a function name with a required JSON object response.
 */
package com.fendato.domain.ai.external

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal data class GeminiFunctionResponse(
    val name: String,
    val response: JsonObject
)

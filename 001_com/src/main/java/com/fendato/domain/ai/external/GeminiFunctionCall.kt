/*
 * Serializable function call: a name plus JSON arguments, an empty object when omitted.
 */
package com.fendato.domain.ai.external

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal data class GeminiFunctionCall(
    val name: String,
    val args: JsonObject = JsonObject(emptyMap())
)

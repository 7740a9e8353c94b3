/*
 * Holds one tool-use request: its id, tool name and JSON object input.
 */
package com.fendato.domain.ai.external

import kotlinx.serialization.json.JsonObject

private class ToolUseRequest(
    val id: String,
    val name: String,
    val input: JsonObject,
)

package com.fendato.domain.ai.tools

import kotlinx.serialization.json.JsonObject

/** A tool the model may call: its name, what it does, and its arguments as a JSON schema. */
data class NoteToolDefinition(
    val name: String,
    val description: String,
    val parameters: JsonObject,
)

/** Runs the note tools an external model calls while it answers. */
interface NoteToolExecutor {
    val definitions: List<NoteToolDefinition>

    /** Runs tool [name] with [arguments] and returns the result text handed back to the model. */
    suspend fun execute(name: String, arguments: JsonObject): String
}

package com.fendato.domain.ai.tools

/** What one note tool call did, as the chat shows it (e.g. `Searched notes for "trip"`). */
data class NoteToolCallSummary(
    val toolName: String,
    val description: String,
)

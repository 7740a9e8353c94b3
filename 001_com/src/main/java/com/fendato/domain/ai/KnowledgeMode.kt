package com.fendato.domain.ai

/** What a reply may draw on: notes and general knowledge, only the notes, or only general knowledge. */
enum class KnowledgeMode {
    DEFAULT,
    NOTES_ONLY,
    WORLD_ONLY,
}

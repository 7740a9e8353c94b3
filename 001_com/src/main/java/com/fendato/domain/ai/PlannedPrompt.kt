package com.fendato.domain.ai

import com.fendato.domain.ai.chat.ChatTurn

/** The history and context chunks that fit one chat prompt's remaining token budget. */
data class PlannedPrompt(
    val history: List<ChatTurn>,
    val contextChunks: List<String>,
)

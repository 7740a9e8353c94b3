package com.fendato.domain.ai.chat

/** One question and its answer, as earlier history handed to the next prompt. */
data class ChatTurn(
    val userMessage: String,
    val assistantMessage: String,
)

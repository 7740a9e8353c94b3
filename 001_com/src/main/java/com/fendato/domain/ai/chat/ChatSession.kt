package com.fendato.domain.ai.chat

/** A saved conversation as the history list shows it. */
data class ChatSession(
    val id: String,
    val title: String,
    val messages: List<ChatMessage>,
    val createdAt: Long,
    val updatedAt: Long,
)

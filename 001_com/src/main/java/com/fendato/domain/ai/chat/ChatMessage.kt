package com.fendato.domain.ai.chat

import kotlinx.serialization.Serializable
import kotlin.time.Clock
import kotlin.uuid.Uuid

/**
 * One chat message. [activityText] marks a status line (a note tool call) rather than reply text.
 * Property names are the serialized keys of a session's messagesJson.
 */
@Serializable
data class ChatMessage(
    val text: String,
    val isUser: Boolean,
    val id: String = Uuid.random().toString(),
    val timestamp: Long = Clock.System.now().toEpochMilliseconds(),
    val activityText: String? = null,
)

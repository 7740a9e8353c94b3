package com.fendato.domain.ai.chat

import com.fendato.data.local.room.entity.ChatSessionEntity
import kotlinx.serialization.json.Json

/**
 * Merges two live copies of one chat session: messages are the union by id minus every id either
 * side removed, in time order; the title comes from the copy changed last.
 */
object ChatSessionMerge {
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    fun merge(local: ChatSessionEntity, incoming: ChatSessionEntity): ChatSessionEntity =
        mergeInto(local, incoming, incomingWinsTie = false)

    /** As [merge], but the server copy's title wins when both were changed at the same time. */
    fun mergeWithServerCopy(local: ChatSessionEntity, server: ChatSessionEntity): ChatSessionEntity =
        mergeInto(local, server, incomingWinsTie = true)

    private fun mergeInto(
        local: ChatSessionEntity,
        incoming: ChatSessionEntity,
        incomingWinsTie: Boolean,
    ): ChatSessionEntity {
        val removedIds = decodeIds(local.removedMessageIdsJson) + decodeIds(incoming.removedMessageIdsJson)
        val messages = (decodeMessages(local.messagesJson) + decodeMessages(incoming.messagesJson))
            .distinctBy { it.id }
            .filter { it.id !in removedIds }
            .sortedBy { it.timestamp }
        val newer = if (incoming.updatedAt > local.updatedAt ||
            (incomingWinsTie && incoming.updatedAt == local.updatedAt)
        ) incoming else local
        val merged = local.copy(
            title = newer.title,
            messagesJson = json.encodeToString(messages),
            removedMessageIdsJson = json.encodeToString(removedIds.sorted()),
            createdAt = minOf(local.createdAt, incoming.createdAt),
            updatedAt = maxOf(local.updatedAt, incoming.updatedAt),
            spaceId = newer.spaceId,
        )
        // Unchanged content keeps the stored row as it is, so callers can skip the write.
        val sameContent = messages == decodeMessages(local.messagesJson) &&
            removedIds == decodeIds(local.removedMessageIdsJson).toSet() && newer === local
        return if (sameContent) local else merged
    }

    internal fun decodeMessages(raw: String): List<ChatMessage> =
        runCatching { json.decodeFromString<List<ChatMessage>>(raw) }.getOrDefault(emptyList())

    private fun decodeIds(raw: String): Set<String> =
        runCatching { json.decodeFromString<List<String>>(raw).toSet() }.getOrDefault(emptySet())
}

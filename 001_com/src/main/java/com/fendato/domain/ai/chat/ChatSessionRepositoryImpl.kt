/*
 * Stores chat sessions as Room rows, with messages and removed message ids kept as JSON text.
 * Reads and newly created sessions are scoped to the space id that `activeSpaceId` holds at call
 * time. Deleting only marks the row with a time instead of removing it.
 */
package com.fendato.domain.ai.chat

import com.fendato.data.local.room.dao.ChatSessionDao
import com.fendato.data.local.room.entity.ChatSessionEntity
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json
import kotlin.time.Clock

class ChatSessionRepositoryImpl(
    private val chatSessionDao: ChatSessionDao,
    private val activeSpaceId: StateFlow<String>,
) : ChatSessionRepository {
    // Defaults are written too: a message timestamp left out would be read back as the time of reading.
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * Loads every row, deleted ones included, then filters in memory: rows marked deleted or
     * belonging to another space are dropped.
     */
    override suspend fun getSessions(): List<ChatSession> =
        chatSessionDao.getAllSessionsIncludingDeleted()
            .filter { !it.isDeleted && it.spaceId == activeSpaceId.value }
            .map { it.toSession() }

    override suspend fun getSession(id: String): ChatSession? =
        chatSessionDao.getSession(id)?.takeUnless { it.isDeleted }?.toSession()

    /**
     * Removed ids accumulate: the ids already stored are kept and the new ones added, duplicates
     * dropped, so a later save with an empty set does not forget earlier removals. An existing row
     * keeps its space even if another space is active now.
     */
    override suspend fun saveSession(session: ChatSession, removedMessageIds: Set<String>) {
        val stored = chatSessionDao.getSession(session.id)
        // An unreadable stored list is treated as no earlier removals.
        val previouslyRemoved = stored?.let {
            runCatching { json.decodeFromString<List<String>>(it.removedMessageIdsJson) }.getOrNull()
        }.orEmpty()
        chatSessionDao.upsertSession(
            ChatSessionEntity(
                id = session.id,
                title = session.title,
                messagesJson = json.encodeToString(session.messages),
                removedMessageIdsJson = json.encodeToString((previouslyRemoved + removedMessageIds).distinct()),
                createdAt = session.createdAt,
                updatedAt = session.updatedAt,
                spaceId = stored?.spaceId ?: activeSpaceId.value,
            ),
        )
    }

    /**
     * An unknown id is ignored; the fresh `updatedAt` makes this copy the newer one when
     * ChatSessionMerge picks the title.
     */
    override suspend fun renameSession(id: String, title: String) {
        val stored = chatSessionDao.getSession(id) ?: return
        chatSessionDao.upsertSession(stored.copy(title = title, updatedAt = now()))
    }

    override suspend fun deleteSession(id: String) {
        chatSessionDao.softDeleteSession(id, now())
    }

    /**
     * Unreadable messagesJson yields a session with no messages rather than an error.
     */
    private fun ChatSessionEntity.toSession() = ChatSession(
        id = id,
        title = title,
        messages = ChatSessionMerge.decodeMessages(messagesJson),
        createdAt = createdAt,
        updatedAt = updatedAt,
    )

    private fun now() = Clock.System.now().toEpochMilliseconds()
}

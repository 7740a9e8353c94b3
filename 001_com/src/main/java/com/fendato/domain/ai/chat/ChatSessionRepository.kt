package com.fendato.domain.ai.chat

/** Saved chat sessions of the active space. */
interface ChatSessionRepository {
    /** Live sessions of the active space, newest first. */
    suspend fun getSessions(): List<ChatSession>

    suspend fun getSession(id: String): ChatSession?

    /** Writes the session; messages the user removed are kept as removed ids for sync. */
    suspend fun saveSession(session: ChatSession, removedMessageIds: Set<String> = emptySet())

    suspend fun renameSession(id: String, title: String)

    suspend fun deleteSession(id: String)
}

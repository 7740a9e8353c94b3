/*
 * Implements ChatSessionDao over a RoomDatabase. Upserts and soft deletes run as write
 * transactions through performSuspending, and lookups run as read-only calls. Each uses the shared
 * withStatement, readFirst and readAll helpers with readChatSessionEntity.
 */
package com.fendato.data.local.room.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import com.fendato.data.local.room.entity.ChatSessionEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ChatSessionDao_Impl(
  __db: RoomDatabase,
) : ChatSessionDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfChatSessionEntity: ChatSessionInsertAdapter = ChatSessionInsertAdapter()

  /**
   * ChatSessionInsertAdapter uses INSERT OR REPLACE, so saving a session with a known id
   * overwrites the whole row.
   */
  public override suspend fun upsertSession(session: ChatSessionEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfChatSessionEntity.insert(_connection, session)
  }

  public override suspend fun getSession(id: String): ChatSessionEntity? =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM chat_sessions WHERE id = ? LIMIT 1", id) {
      readFirst(it, ::readChatSessionEntity)
    }
  }

  /**
   * Deleted sessions are included, most recently updated first.
   */
  public override suspend fun getAllSessionsIncludingDeleted(): List<ChatSessionEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM chat_sessions ORDER BY updatedAt DESC") {
      readAll(it, ::readChatSessionEntity)
    }
  }

  /**
   * updatedAt binds before id to match the placeholder order; step runs the update once, and an
   * unknown id changes no row.
   */
  public override suspend fun softDeleteSession(id: String, updatedAt: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    _connection.withStatement("UPDATE chat_sessions SET isDeleted = 1, updatedAt = ? WHERE id = ?", updatedAt, id) {
      it.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

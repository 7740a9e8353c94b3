/*
 * Runs the retry queue's statements on Room connections: reads are read-only and outside a
 * transaction, writes are inside one. Because the key is the (entityType, entityId) pair and the
 * interface declares REPLACE, a new failure for the same entity overwrites the whole row.
 * failedAttempts therefore grows only if the caller carries the previous count forward.
 */
package com.fendato.data.local.room.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import com.fendato.data.local.room.entity.UnappliedSyncChangeEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class UnappliedSyncChangeDao_Impl(
  __db: RoomDatabase,
) : UnappliedSyncChangeDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfUnappliedSyncChangeEntity: UnappliedSyncChangeInsertAdapter =
      UnappliedSyncChangeInsertAdapter()

  public override suspend fun upsert(change: UnappliedSyncChangeEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUnappliedSyncChangeEntity.insert(_connection, change)
  }

  public override suspend fun getAll(): List<UnappliedSyncChangeEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM unapplied_sync_changes") { readAll(it, ::readUnappliedSyncChangeEntity) }
  }

  /**
   * Both columns must match: entityType binds the first ? and entityId the second.
   */
  public override suspend fun delete(entityType: String, entityId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    _connection.withStatement(
        "DELETE FROM unapplied_sync_changes WHERE entityType = ? AND entityId = ?", entityType, entityId) { it.step() }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

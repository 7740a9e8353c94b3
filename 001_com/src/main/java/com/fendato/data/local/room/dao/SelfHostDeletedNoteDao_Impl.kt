/*
 * Runs each tombstone statement on a connection from the Room database. Reads pass read-only true
 * and run outside a transaction, while the upsert and the delete pass read-only false and run
 * inside one. Parameters are bound in the order the ? marks appear, and rows become entities
 * through readSelfHostDeletedNoteEntity.
 */
package com.fendato.data.local.room.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SelfHostDeletedNoteDao_Impl(
  __db: RoomDatabase,
) : SelfHostDeletedNoteDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfSelfHostDeletedNoteEntity: SelfHostDeletedNoteInsertAdapter =
      SelfHostDeletedNoteInsertAdapter()

  /**
   * Writes through the insert adapter; the interface declares REPLACE, keyed by noteId.
   */
  public override suspend fun upsertTombstone(tombstone: SelfHostDeletedNoteEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSelfHostDeletedNoteEntity.insert(_connection, tombstone)
  }

  public override suspend fun getAllTombstones(): List<SelfHostDeletedNoteEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM self_host_deleted_notes") { readAll(it, ::readSelfHostDeletedNoteEntity) }
  }

  public override suspend fun getTombstoneByNoteId(noteId: String): SelfHostDeletedNoteEntity? =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM self_host_deleted_notes WHERE noteId = ? LIMIT 1", noteId) {
      readFirst(it, ::readSelfHostDeletedNoteEntity)
    }
  }

  /**
   * spaceId binds the first ? and dateString the second, so the argument order must follow the
   * SQL. With several daily tombstones for one date, ORDER BY deletedAt DESC puts the newest first
   * and readFirst takes that row.
   */
  public override suspend fun getTombstoneByDateString(spaceId: String, dateString: String):
      SelfHostDeletedNoteEntity? = performSuspending(__db, true, false) { _connection ->
    _connection.withStatement(
        "SELECT * FROM self_host_deleted_notes WHERE spaceId = ? AND isDaily = 1 AND dateString = ? ORDER BY deletedAt DESC LIMIT 1",
        spaceId, dateString) { readFirst(it, ::readSelfHostDeletedNoteEntity) }
  }

  /**
   * step() runs the DELETE once; a noteId with no tombstone deletes no row.
   */
  public override suspend fun deleteTombstone(noteId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    _connection.withStatement("DELETE FROM self_host_deleted_notes WHERE noteId = ?", noteId) { it.step() }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

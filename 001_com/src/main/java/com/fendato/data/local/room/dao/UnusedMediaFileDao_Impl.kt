/*
 * Runs the unused-media statements on Room connections, with the insert writing the whole list in
 * one transactional call. The interface declares IGNORE, so a file already listed keeps its first
 * unusedSince.
 */
package com.fendato.data.local.room.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import com.fendato.data.local.room.entity.UnusedMediaFileEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class UnusedMediaFileDao_Impl(
  __db: RoomDatabase,
) : UnusedMediaFileDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfUnusedMediaFileEntity: UnusedMediaFileInsertAdapter = UnusedMediaFileInsertAdapter()

  public override suspend fun insertIfMissing(files: List<UnusedMediaFileEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUnusedMediaFileEntity.insert(_connection, files)
  }

  public override suspend fun getAll(): List<UnusedMediaFileEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM unused_media_files") { readAll(it, ::readUnusedMediaFileEntity) }
  }

  /**
   * The SQL is built on each call because placeholdersFor sizes the IN list to fileNames. The
   * list's length therefore decides how many ? marks the statement has and how many names are
   * bound.
   */
  public override suspend fun deleteByFileNames(fileNames: List<String>) {
    val _sql: String = "DELETE FROM unused_media_files WHERE fileName IN (" + placeholdersFor(fileNames) + ")"
    return performSuspending(__db, false, true) { _connection ->
      _connection.withStatement(_sql, fileNames) { it.step() }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

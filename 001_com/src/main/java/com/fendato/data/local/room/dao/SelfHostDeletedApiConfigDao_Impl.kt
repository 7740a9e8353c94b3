/*
 * Stores and reads per-provider deletion tombstones in the self_host_deleted_api_configs table
 * through Room. The constructor builds one insert adapter, and upsertTombstone uses it for its
 * INSERT OR REPLACE statement. Each of the three read methods prepares its own SELECT, maps the
 * provider and deletedAt columns into SelfHostDeletedApiConfigEntity objects, and closes the
 * statement in a finally block. Every call runs inside performSuspending, so callers must be in a
 * coroutine; reads pass the read-only flag, while the write is non-read-only and runs in a
 * transaction.
 */
package com.fendato.data.local.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.fendato.data.local.room.entity.SelfHostDeletedApiConfigEntity
import kotlin.reflect.KClass

@Suppress(
    "CAST_NEVER_SUCCEEDS",
    "UNCHECKED_CAST",
    "REDUNDANT_PROJECTION",
    "REMOVE_REDUNDANT_CALLS_OF_CONVERSION_METHOD",
)
public class SelfHostDeletedApiConfigDao_Impl(
    __db: RoomDatabase,
) : SelfHostDeletedApiConfigDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSelfHostDeletedApiConfigEntity:
      EntityInsertAdapter<SelfHostDeletedApiConfigEntity>

  init {
    this.__db = __db
    // The bind order must match the column list in the query: provider goes to parameter 1 and
    // deletedAt to parameter 2. With REPLACE, an insert that conflicts with an existing row on a
    // unique or primary key replaces that row instead of failing.
    this.__insertAdapterOfSelfHostDeletedApiConfigEntity = object :
        EntityInsertAdapter<SelfHostDeletedApiConfigEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `self_host_deleted_api_configs` (`provider`,`deletedAt`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement,
          entity: SelfHostDeletedApiConfigEntity) {
        statement.bindText(1, entity.provider)
        statement.bindLong(2, entity.deletedAt)
      }
    }
  }

  /**
   * The flags are read-only false and in-transaction true, so the single insert is atomic.
   */
  public override suspend fun upsertTombstone(tombstone: SelfHostDeletedApiConfigEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSelfHostDeletedApiConfigEntity.insert(_connection, tombstone)
  }

  public override suspend fun getAllTombstones(): List<SelfHostDeletedApiConfigEntity> {
    val _sql: String = "SELECT * FROM self_host_deleted_api_configs"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once, before stepping, and the lookup throws if a
        // column is missing. This keeps the mapping correct even if SELECT * returns the columns
        // in a different order.
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<SelfHostDeletedApiConfigEntity> = mutableListOf()
        // An empty table ends the loop at once and returns an empty list, not null.
        while (_stmt.step()) {
          val _item: SelfHostDeletedApiConfigEntity
          val _tmpProvider: String
          _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          val _tmpDeletedAt: Long
          _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          _item = SelfHostDeletedApiConfigEntity(_tmpProvider,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or row read
        // throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun getTombstonesModifiedSince(timestamp: Long):
      List<SelfHostDeletedApiConfigEntity> {
    // The comparison is strict, so with timestamp 1000 a tombstone at 1001 is returned but one at
    // exactly 1000 is not.
    val _sql: String = "SELECT * FROM self_host_deleted_api_configs WHERE deletedAt > ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<SelfHostDeletedApiConfigEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SelfHostDeletedApiConfigEntity
          val _tmpProvider: String
          _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          val _tmpDeletedAt: Long
          _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          _item = SelfHostDeletedApiConfigEntity(_tmpProvider,_tmpDeletedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTombstoneByProvider(provider: String):
      SelfHostDeletedApiConfigEntity? {
    val _sql: String = "SELECT * FROM self_host_deleted_api_configs WHERE provider = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, provider)
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: SelfHostDeletedApiConfigEntity?
        if (_stmt.step()) {
          val _tmpProvider: String
          _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          val _tmpDeletedAt: Long
          _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          _result = SelfHostDeletedApiConfigEntity(_tmpProvider,_tmpDeletedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because the entity's columns are a String and a Long, which need no type
     * converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Maps rows of the cloud_spaces table to and from CloudSpaceEntity through Room's SQLite
 * connection API. Each DAO method hands a block to performSuspending, which runs it on a database
 * connection, either read-only or inside a write transaction. In the block it prepares a
 * statement, binds arguments by 1-based index, steps through the rows and closes the statement in
 * a finally block. Reads look up column indices by name, so they do not depend on the column order
 * returned by SELECT *.
 */
package com.fendato.data.local.room.dao

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.fendato.data.local.room.entity.CloudSpaceEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
@StabilityInferred(parameters = 0)
public class CloudSpaceDao_Impl(
  __db: RoomDatabase,
) : CloudSpaceDao {
  /**
   * Shared by every method as the source of connections, and by the insert adapter's caller.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfCloudSpaceEntity: EntityInsertAdapter<CloudSpaceEntity>
  init {
    this.__db = __db
    // INSERT OR REPLACE makes SQLite delete any existing row that conflicts on a unique or primary
    // key before inserting, which is why the single insert path can serve as an upsert.
    this.__insertAdapterOfCloudSpaceEntity = object : EntityInsertAdapter<CloudSpaceEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `cloud_spaces` (`appSpaceId`,`spaceRef`,`encryptedKey`,`encryptedKeyNonce`,`lastRevisionSeen`) VALUES (?,?,?,?,?)"

      // Bind positions 1 to 5 must match the column list in createQuery, so reordering one without
      // the other writes values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: CloudSpaceEntity) {
        statement.bindText(1, entity.appSpaceId)
        statement.bindLong(2, entity.spaceRef)
        statement.bindText(3, entity.encryptedKey)
        statement.bindText(4, entity.encryptedKeyNonce)
        statement.bindLong(5, entity.lastRevisionSeen)
      }
    }
  }

  /**
   * The flags are isReadOnly = false and inTransaction = true, so the write commits atomically.
   */
  public override suspend fun upsertSpace(space: CloudSpaceEntity): Unit = performSuspending(__db, false, true) { _connection: SQLiteConnection ->
    __insertAdapterOfCloudSpaceEntity.insert(_connection, space)
  }

  /**
   * An empty table yields an empty list, not null.
   */
  public override suspend fun getAllSpaces(): List<CloudSpaceEntity> {
    val _sql: String = "SELECT * FROM cloud_spaces"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Each lookup throws if the result set lacks that column name. This catches schema drift
        // before any row is read.
        val _columnIndexOfAppSpaceId: Int = getColumnIndexOrThrow(_stmt, "appSpaceId")
        val _columnIndexOfSpaceRef: Int = getColumnIndexOrThrow(_stmt, "spaceRef")
        val _columnIndexOfEncryptedKey: Int = getColumnIndexOrThrow(_stmt, "encryptedKey")
        val _columnIndexOfEncryptedKeyNonce: Int = getColumnIndexOrThrow(_stmt, "encryptedKeyNonce")
        val _columnIndexOfLastRevisionSeen: Int = getColumnIndexOrThrow(_stmt, "lastRevisionSeen")
        val _result: MutableList<CloudSpaceEntity> = mutableListOf()
        // step() returns true while a row is available, so the loop adds one entity per row in the
        // order SQLite returns them.
        while (_stmt.step()) {
          val _item: CloudSpaceEntity
          val _tmpAppSpaceId: String
          _tmpAppSpaceId = _stmt.getText(_columnIndexOfAppSpaceId)
          val _tmpSpaceRef: Long
          _tmpSpaceRef = _stmt.getLong(_columnIndexOfSpaceRef)
          val _tmpEncryptedKey: String
          _tmpEncryptedKey = _stmt.getText(_columnIndexOfEncryptedKey)
          val _tmpEncryptedKeyNonce: String
          _tmpEncryptedKeyNonce = _stmt.getText(_columnIndexOfEncryptedKeyNonce)
          val _tmpLastRevisionSeen: Long
          _tmpLastRevisionSeen = _stmt.getLong(_columnIndexOfLastRevisionSeen)
          _item = CloudSpaceEntity(_tmpAppSpaceId,_tmpSpaceRef,_tmpEncryptedKey,_tmpEncryptedKeyNonce,_tmpLastRevisionSeen)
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

  /**
   * Returns null when no row matches. LIMIT 1 stops the query after the first match.
   */
  public override suspend fun getSpaceByAppSpaceId(appSpaceId: String): CloudSpaceEntity? {
    val _sql: String = "SELECT * FROM cloud_spaces WHERE appSpaceId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, appSpaceId)
        val _columnIndexOfAppSpaceId: Int = getColumnIndexOrThrow(_stmt, "appSpaceId")
        val _columnIndexOfSpaceRef: Int = getColumnIndexOrThrow(_stmt, "spaceRef")
        val _columnIndexOfEncryptedKey: Int = getColumnIndexOrThrow(_stmt, "encryptedKey")
        val _columnIndexOfEncryptedKeyNonce: Int = getColumnIndexOrThrow(_stmt, "encryptedKeyNonce")
        val _columnIndexOfLastRevisionSeen: Int = getColumnIndexOrThrow(_stmt, "lastRevisionSeen")
        val _result: CloudSpaceEntity?
        if (_stmt.step()) {
          val _tmpAppSpaceId: String
          _tmpAppSpaceId = _stmt.getText(_columnIndexOfAppSpaceId)
          val _tmpSpaceRef: Long
          _tmpSpaceRef = _stmt.getLong(_columnIndexOfSpaceRef)
          val _tmpEncryptedKey: String
          _tmpEncryptedKey = _stmt.getText(_columnIndexOfEncryptedKey)
          val _tmpEncryptedKeyNonce: String
          _tmpEncryptedKeyNonce = _stmt.getText(_columnIndexOfEncryptedKeyNonce)
          val _tmpLastRevisionSeen: Long
          _tmpLastRevisionSeen = _stmt.getLong(_columnIndexOfLastRevisionSeen)
          _result = CloudSpaceEntity(_tmpAppSpaceId,_tmpSpaceRef,_tmpEncryptedKey,_tmpEncryptedKeyNonce,_tmpLastRevisionSeen)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An appSpaceId with no row updates nothing and raises no error, so callers cannot tell a
   * missing space from a successful update.
   */
  public override suspend fun updateLastRevisionSeen(
    appSpaceId: String,
    revision: Long,
  ) {
    val _sql: String = "UPDATE cloud_spaces SET lastRevisionSeen = ? WHERE appSpaceId = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Revision goes to index 1 and the id to index 2 because the SET placeholder comes before
        // the WHERE placeholder in the SQL.
        _stmt.bindLong(_argIndex, revision)
        _argIndex = 2
        _stmt.bindText(_argIndex, appSpaceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in one write transaction, with no filter.
   */
  public override suspend fun deleteAllSpaces() {
    val _sql: String = "DELETE FROM cloud_spaces"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed because every column is bound and read as plain text or long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

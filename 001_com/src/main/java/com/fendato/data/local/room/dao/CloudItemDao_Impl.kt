/*
 * Implements CloudItemDao on the cloud_items table with Room's connection API. Each method runs
 * its SQL inside performSuspending, which supplies the connection; reads are flagged read-only and
 * writes run in a transaction. Both upserts share one INSERT OR REPLACE adapter that binds the ten
 * entity fields in column order. The reads bind their arguments, look up column indexes by name
 * and map each row back to a CloudItemEntity, turning SQL NULL into null and the 0/1 integer into
 * isDeleted. getById and markDeleted find the space through a subquery on cloud_spaces by
 * appSpaceId, so the space row must be stored through CloudSpaceDao first.
 */
package com.fendato.data.local.room.dao

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.fendato.data.local.room.entity.CloudItemEntity
import kotlin.reflect.KClass

/**
 * Holds only the database and one prebuilt insert adapter; every query method prepares and closes
 * its own statement per call, so no statement state is shared between calls.
 */
@Suppress("ClassName", "LocalVariableName", "NAME_SHADOWING", "UNCHECKED_CAST")
@StabilityInferred(parameters = 0)
public class CloudItemDao_Impl(
  __db: RoomDatabase,
) : CloudItemDao {
  /**
   * Database handle passed to every performSuspending call, which obtains the connection each
   * method body runs on.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by both upsert methods, so its SQL and its bind order must stay
   * in step with each other.
   */
  private val __insertAdapterOfCloudItemEntity: EntityInsertAdapter<CloudItemEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCloudItemEntity = object : EntityInsertAdapter<CloudItemEntity>() {
      // The column list fixes the placeholder positions bind() fills, from 1 for spaceRef to 10
      // for isDeleted; OR REPLACE makes a row that collides on a unique or primary key be deleted
      // and replaced instead of failing the insert.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cloud_items` (`spaceRef`,`itemId`,`itemType`,`localId`,`parentId`,`encryptedKey`,`encryptedKeyNonce`,`revision`,`syncedUpdatedAt`,`isDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CloudItemEntity) {
        statement.bindLong(1, entity.spaceRef)
        statement.bindText(2, entity.itemId)
        statement.bindText(3, entity.itemType)
        statement.bindText(4, entity.localId)
        // Nullable columns bind SQL NULL rather than text, so a null parentId is stored as NULL,
        // which the readers map back to null through isNull.
        val _tmpParentId: String? = entity.parentId
        if (_tmpParentId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpParentId)
        }
        val _tmpEncryptedKey: String? = entity.encryptedKey
        if (_tmpEncryptedKey == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpEncryptedKey)
        }
        val _tmpEncryptedKeyNonce: String? = entity.encryptedKeyNonce
        if (_tmpEncryptedKeyNonce == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpEncryptedKeyNonce)
        }
        statement.bindLong(8, entity.revision)
        statement.bindLong(9, entity.syncedUpdatedAt)
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the readers treat any
        // nonzero value as true.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(10, _tmp.toLong())
      }
    }
  }

  /**
   * The arguments false, true mean not read-only and run inside a transaction.
   */
  public override suspend fun upsertItem(item: CloudItemEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfCloudItemEntity.insert(_connection, item)
  }

  /**
   * The whole list is written in one transaction, so an exception on any row rolls back the rows
   * written before it; an empty list writes nothing.
   */
  public override suspend fun upsertItems(items: List<CloudItemEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCloudItemEntity.insert(_connection, items)
  }

  /**
   * Looks up one item by space and item id together and returns null when no row matches.
   */
  public override suspend fun getItem(spaceRef: Long, itemId: String): CloudItemEntity? {
    val _sql: String = "SELECT * FROM cloud_items WHERE spaceRef = ? AND itemId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, spaceRef)
        _argIndex = 2
        _stmt.bindText(_argIndex, itemId)
        // Indexes are resolved by name from the SELECT * result, so a renamed or missing column
        // throws here before any row is read.
        val _columnIndexOfSpaceRef: Int = getColumnIndexOrThrow(_stmt, "spaceRef")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "itemType")
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
        val _columnIndexOfEncryptedKey: Int = getColumnIndexOrThrow(_stmt, "encryptedKey")
        val _columnIndexOfEncryptedKeyNonce: Int = getColumnIndexOrThrow(_stmt, "encryptedKeyNonce")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfSyncedUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "syncedUpdatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _result: CloudItemEntity?
        if (_stmt.step()) {
          val _tmpSpaceRef: Long
          _tmpSpaceRef = _stmt.getLong(_columnIndexOfSpaceRef)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpItemType: String
          _tmpItemType = _stmt.getText(_columnIndexOfItemType)
          val _tmpLocalId: String
          _tmpLocalId = _stmt.getText(_columnIndexOfLocalId)
          val _tmpParentId: String?
          if (_stmt.isNull(_columnIndexOfParentId)) {
            _tmpParentId = null
          } else {
            _tmpParentId = _stmt.getText(_columnIndexOfParentId)
          }
          val _tmpEncryptedKey: String?
          if (_stmt.isNull(_columnIndexOfEncryptedKey)) {
            _tmpEncryptedKey = null
          } else {
            _tmpEncryptedKey = _stmt.getText(_columnIndexOfEncryptedKey)
          }
          val _tmpEncryptedKeyNonce: String?
          if (_stmt.isNull(_columnIndexOfEncryptedKeyNonce)) {
            _tmpEncryptedKeyNonce = null
          } else {
            _tmpEncryptedKeyNonce = _stmt.getText(_columnIndexOfEncryptedKeyNonce)
          }
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          val _tmpSyncedUpdatedAt: Long
          _tmpSyncedUpdatedAt = _stmt.getLong(_columnIndexOfSyncedUpdatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          // Example: a stored 1 gives true and a stored 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          _result =
              CloudItemEntity(_tmpSpaceRef,_tmpItemId,_tmpItemType,_tmpLocalId,_tmpParentId,_tmpEncryptedKey,_tmpEncryptedKeyNonce,_tmpRevision,_tmpSyncedUpdatedAt,_tmpIsDeleted)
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
   * The query has no space filter, so the list can hold rows from several spaces that share this
   * localId; it is empty when none match.
   */
  public override suspend fun getItemsByLocalId(localId: String): List<CloudItemEntity> {
    val _sql: String = "SELECT * FROM cloud_items WHERE localId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, localId)
        val _columnIndexOfSpaceRef: Int = getColumnIndexOrThrow(_stmt, "spaceRef")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "itemType")
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
        val _columnIndexOfEncryptedKey: Int = getColumnIndexOrThrow(_stmt, "encryptedKey")
        val _columnIndexOfEncryptedKeyNonce: Int = getColumnIndexOrThrow(_stmt, "encryptedKeyNonce")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfSyncedUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "syncedUpdatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _result: MutableList<CloudItemEntity> = mutableListOf()
        // step() returns false once rows run out, ending the loop; each row becomes a new entity
        // appended in the order SQLite returns them.
        while (_stmt.step()) {
          val _item: CloudItemEntity
          val _tmpSpaceRef: Long
          _tmpSpaceRef = _stmt.getLong(_columnIndexOfSpaceRef)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpItemType: String
          _tmpItemType = _stmt.getText(_columnIndexOfItemType)
          val _tmpLocalId: String
          _tmpLocalId = _stmt.getText(_columnIndexOfLocalId)
          val _tmpParentId: String?
          if (_stmt.isNull(_columnIndexOfParentId)) {
            _tmpParentId = null
          } else {
            _tmpParentId = _stmt.getText(_columnIndexOfParentId)
          }
          val _tmpEncryptedKey: String?
          if (_stmt.isNull(_columnIndexOfEncryptedKey)) {
            _tmpEncryptedKey = null
          } else {
            _tmpEncryptedKey = _stmt.getText(_columnIndexOfEncryptedKey)
          }
          val _tmpEncryptedKeyNonce: String?
          if (_stmt.isNull(_columnIndexOfEncryptedKeyNonce)) {
            _tmpEncryptedKeyNonce = null
          } else {
            _tmpEncryptedKeyNonce = _stmt.getText(_columnIndexOfEncryptedKeyNonce)
          }
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          val _tmpSyncedUpdatedAt: Long
          _tmpSyncedUpdatedAt = _stmt.getLong(_columnIndexOfSyncedUpdatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          _item =
              CloudItemEntity(_tmpSpaceRef,_tmpItemId,_tmpItemType,_tmpLocalId,_tmpParentId,_tmpEncryptedKey,_tmpEncryptedKeyNonce,_tmpRevision,_tmpSyncedUpdatedAt,_tmpIsDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row of the space, including rows with isDeleted set, because the query does not
   * filter on that flag; the list is empty if the space has no items.
   */
  public override suspend fun getItemsInSpace(spaceRef: Long): List<CloudItemEntity> {
    val _sql: String = "SELECT * FROM cloud_items WHERE spaceRef = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, spaceRef)
        val _columnIndexOfSpaceRef: Int = getColumnIndexOrThrow(_stmt, "spaceRef")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "itemId")
        val _columnIndexOfItemType: Int = getColumnIndexOrThrow(_stmt, "itemType")
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
        val _columnIndexOfEncryptedKey: Int = getColumnIndexOrThrow(_stmt, "encryptedKey")
        val _columnIndexOfEncryptedKeyNonce: Int = getColumnIndexOrThrow(_stmt, "encryptedKeyNonce")
        val _columnIndexOfRevision: Int = getColumnIndexOrThrow(_stmt, "revision")
        val _columnIndexOfSyncedUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "syncedUpdatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _result: MutableList<CloudItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CloudItemEntity
          val _tmpSpaceRef: Long
          _tmpSpaceRef = _stmt.getLong(_columnIndexOfSpaceRef)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpItemType: String
          _tmpItemType = _stmt.getText(_columnIndexOfItemType)
          val _tmpLocalId: String
          _tmpLocalId = _stmt.getText(_columnIndexOfLocalId)
          val _tmpParentId: String?
          if (_stmt.isNull(_columnIndexOfParentId)) {
            _tmpParentId = null
          } else {
            _tmpParentId = _stmt.getText(_columnIndexOfParentId)
          }
          val _tmpEncryptedKey: String?
          if (_stmt.isNull(_columnIndexOfEncryptedKey)) {
            _tmpEncryptedKey = null
          } else {
            _tmpEncryptedKey = _stmt.getText(_columnIndexOfEncryptedKey)
          }
          val _tmpEncryptedKeyNonce: String?
          if (_stmt.isNull(_columnIndexOfEncryptedKeyNonce)) {
            _tmpEncryptedKeyNonce = null
          } else {
            _tmpEncryptedKeyNonce = _stmt.getText(_columnIndexOfEncryptedKeyNonce)
          }
          val _tmpRevision: Long
          _tmpRevision = _stmt.getLong(_columnIndexOfRevision)
          val _tmpSyncedUpdatedAt: Long
          _tmpSyncedUpdatedAt = _stmt.getLong(_columnIndexOfSyncedUpdatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          _item =
              CloudItemEntity(_tmpSpaceRef,_tmpItemId,_tmpItemType,_tmpLocalId,_tmpParentId,_tmpEncryptedKey,_tmpEncryptedKeyNonce,_tmpRevision,_tmpSyncedUpdatedAt,_tmpIsDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the items of every space but leaves cloud_spaces untouched;
   * CloudSpaceDao.deleteAllSpaces clears that table separately.
   */
  public override suspend fun deleteAllItems() {
    val _sql: String = "DELETE FROM cloud_items"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE returns no rows, so a single step() executes it; the finally block closes the
        // statement even if the step throws.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * spaceRef comes from a subquery on cloud_spaces; if no space has that appSpaceId, the subquery
   * yields NULL, spaceRef = NULL is never true, and the result is null. itemId binds first and
   * appSpaceId second, matching the placeholder order.
   */
  public override suspend fun getById(itemId: String, appSpaceId: String): CloudItemEntity? =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement(
        "SELECT * FROM cloud_items WHERE itemId = ? AND spaceRef = (SELECT spaceRef FROM cloud_spaces WHERE appSpaceId = ?) LIMIT 1",
        itemId, appSpaceId) { readFirst(it, ::readCloudItemEntity) }
  }

  /**
   * Soft delete: the row stays with isDeleted = 1 and still appears in getItemsInSpace and
   * getItemsByLocalId. An unknown item or space updates nothing and raises no error. A later
   * upsert of the same item with isDeleted false writes the flag back to 0.
   */
  public override suspend fun markDeleted(itemId: String, appSpaceId: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    _connection.withStatement(
        "UPDATE cloud_items SET isDeleted = 1 WHERE itemId = ? AND spaceRef = (SELECT spaceRef FROM cloud_spaces WHERE appSpaceId = ?)",
        itemId, appSpaceId) { it.step() }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to Long, String or Boolean without
     * a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Stores and reads folder rows in the `folders` table for a Room database, mapping each row to and
 * from `FolderEntity`. Writes run through `performSuspending` with a write connection. Reads
 * either run once through a read-only `performSuspending` or are wrapped by `createFlow`, which
 * re-runs the query whenever the `folders` table changes. Every query prepares a statement, binds
 * its arguments by 1-based index, looks up column positions by name, builds entities row by row
 * and closes the statement in `finally`. All methods share the single `RoomDatabase` and the
 * insert adapter built once in `init`.
 */
package com.fendato.data.local.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.fendato.data.local.room.entity.FolderEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class FolderDao_Impl(
  __db: RoomDatabase,
) : FolderDao {
  /**
   * Database that every statement in this class is prepared and run against.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insertFolder call, so the insert SQL and binding logic
   * live in one place.
   */
  private val __insertAdapterOfFolderEntity: EntityInsertAdapter<FolderEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfFolderEntity = object : EntityInsertAdapter<FolderEntity>() {
      // INSERT OR REPLACE makes SQLite delete any existing row that clashes on a unique or primary
      // key and insert this one, so inserting a folder a second time overwrites it instead of
      // failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `folders` (`folderId`,`name`,`parentFolderId`,`createdAt`,`isDeleted`,`sortOrder`,`updatedAt`,`spaceId`) VALUES (?,?,?,?,?,?,?,?)"

      // Bind indexes are 1-based and follow the column order in createQuery, so reordering columns
      // there without reordering the binds here would write values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: FolderEntity) {
        statement.bindText(1, entity.folderId)
        statement.bindText(2, entity.name)
        // A null parent is bound as SQL NULL rather than text, which is what the readers below
        // check with isNull.
        val _tmpParentFolderId: String? = entity.parentFolderId
        if (_tmpParentFolderId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpParentFolderId)
        }
        statement.bindLong(4, entity.createdAt)
        // The Boolean is stored as integer 1 or 0, which is the form the `isDeleted = 0` filters
        // in the read queries compare against.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        statement.bindLong(6, entity.sortOrder.toLong())
        statement.bindLong(7, entity.updatedAt)
        statement.bindText(8, entity.spaceId)
      }
    }
  }

  /**
   * Runs on a write connection inside a transaction, and replaces any conflicting row as the
   * adapter's SQL specifies.
   */
  public override suspend fun insertFolder(folder: FolderEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfFolderEntity.insert(_connection, folder)
  }

  public override fun getAllFolders(spaceId: String): Flow<List<FolderEntity>> {
    // Folders without an explicit sort order (0) are listed after the ordered ones
    val _sql: String =
        "SELECT * FROM folders WHERE spaceId = ? AND isDeleted = 0 ORDER BY CASE WHEN sortOrder = 0 THEN 1 ELSE 0 END, sortOrder ASC, createdAt ASC"
    // Worked example of the ordering: sortOrder values 3, 0, 1, 0 give CASE keys 0, 1, 0, 1, so
    // the result is 1, then 3, then the two zeros ordered by createdAt. A negative sortOrder also
    // ranks ahead of all zeros. Because the flow watches the `folders` table, any write through
    // this DAO causes the block to run again and emit a fresh list.
    return createFlow(__db, false, arrayOf("folders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Argument indexes start at 1, matching the single `?` placeholder for spaceId.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        // Column positions are found by name once per run, before stepping. If the table lacks one
        // of these columns, getColumnIndexOrThrow throws instead of reading the wrong column.
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfParentFolderId: Int = getColumnIndexOrThrow(_stmt, "parentFolderId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _result: MutableList<FolderEntity> = mutableListOf()
        // Each step that returns true yields one row. A query with no matches leaves the list
        // empty rather than returning null.
        while (_stmt.step()) {
          val _item: FolderEntity
          val _tmpFolderId: String
          _tmpFolderId = _stmt.getText(_columnIndexOfFolderId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpParentFolderId: String?
          if (_stmt.isNull(_columnIndexOfParentFolderId)) {
            _tmpParentFolderId = null
          } else {
            _tmpParentFolderId = _stmt.getText(_columnIndexOfParentFolderId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          // Any nonzero stored value maps to true. The WHERE clause keeps only rows with isDeleted
          // = 0, so every entity returned here has it false.
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSortOrder: Int
          // The stored integer is read as a Long and narrowed with toInt, so a value outside the
          // Int range would not survive the round trip unchanged.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          _item =
              FolderEntity(_tmpFolderId,_tmpName,_tmpParentFolderId,_tmpCreatedAt,_tmpIsDeleted,_tmpSortOrder,_tmpUpdatedAt,_tmpSpaceId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same ordering and row mapping as getAllFolders, but with no spaceId filter, so non-deleted
   * folders from every space are mixed into one list.
   */
  public override fun getAllFoldersAcrossSpaces(): Flow<List<FolderEntity>> {
    val _sql: String =
        "SELECT * FROM folders WHERE isDeleted = 0 ORDER BY CASE WHEN sortOrder = 0 THEN 1 ELSE 0 END, sortOrder ASC, createdAt ASC"
    return createFlow(__db, false, arrayOf("folders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfParentFolderId: Int = getColumnIndexOrThrow(_stmt, "parentFolderId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _result: MutableList<FolderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FolderEntity
          val _tmpFolderId: String
          _tmpFolderId = _stmt.getText(_columnIndexOfFolderId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpParentFolderId: String?
          if (_stmt.isNull(_columnIndexOfParentFolderId)) {
            _tmpParentFolderId = null
          } else {
            _tmpParentFolderId = _stmt.getText(_columnIndexOfParentFolderId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          _item =
              FolderEntity(_tmpFolderId,_tmpName,_tmpParentFolderId,_tmpCreatedAt,_tmpIsDeleted,_tmpSortOrder,_tmpUpdatedAt,_tmpSpaceId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read-only query with no isDeleted filter, so soft-deleted folders are returned too.
   * The comparison is strict: with a timestamp of 1000, a row with updatedAt 1000 is left out and
   * one with 1001 is included.
   */
  public override suspend fun getFoldersModifiedSince(timestamp: Long): List<FolderEntity> {
    val _sql: String = "SELECT * FROM folders WHERE updatedAt > ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, timestamp)
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfParentFolderId: Int = getColumnIndexOrThrow(_stmt, "parentFolderId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _result: MutableList<FolderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FolderEntity
          val _tmpFolderId: String
          _tmpFolderId = _stmt.getText(_columnIndexOfFolderId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpParentFolderId: String?
          if (_stmt.isNull(_columnIndexOfParentFolderId)) {
            _tmpParentFolderId = null
          } else {
            _tmpParentFolderId = _stmt.getText(_columnIndexOfParentFolderId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          _item =
              FolderEntity(_tmpFolderId,_tmpName,_tmpParentFolderId,_tmpCreatedAt,_tmpIsDeleted,_tmpSortOrder,_tmpUpdatedAt,_tmpSpaceId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Steps at most once. It returns null when no row matches the folderId and, having no isDeleted
   * filter, it also returns folders that are marked deleted.
   */
  public override suspend fun getFolderById(folderId: String): FolderEntity? {
    val _sql: String = "SELECT * FROM folders WHERE folderId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, folderId)
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfParentFolderId: Int = getColumnIndexOrThrow(_stmt, "parentFolderId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        // Unlike the list queries, a single `if` on step() is enough here because LIMIT 1 caps the
        // result at one row.
        val _result: FolderEntity?
        if (_stmt.step()) {
          val _tmpFolderId: String
          _tmpFolderId = _stmt.getText(_columnIndexOfFolderId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpParentFolderId: String?
          if (_stmt.isNull(_columnIndexOfParentFolderId)) {
            _tmpParentFolderId = null
          } else {
            _tmpParentFolderId = _stmt.getText(_columnIndexOfParentFolderId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          _result =
              FolderEntity(_tmpFolderId,_tmpName,_tmpParentFolderId,_tmpCreatedAt,_tmpIsDeleted,_tmpSortOrder,_tmpUpdatedAt,_tmpSpaceId)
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
   * Soft delete: the row stays in the table with the flag set and a new updatedAt. That makes
   * getFoldersModifiedSince report it while getAllFolders and getAllFoldersAcrossSpaces hide it.
   * An unknown folderId matches nothing and no error is raised.
   */
  public override suspend fun markFolderDeleted(folderId: String, updatedAt: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE folders SET isDeleted = 1, updatedAt = ? WHERE folderId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, updatedAt)
      // Indexes follow the placeholder order in the SQL: updatedAt fills the first `?` and
      // folderId the second.
      _argIndex = 2
      _stmt.bindText(_argIndex, folderId)
      // One step executes the UPDATE. There is no result row to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Changes only sortOrder and leaves updatedAt as it was, so getFoldersModifiedSince does not
   * pick up a reorder. Setting order to 0 moves the folder into the trailing group that the list
   * queries sort by createdAt.
   */
  public override suspend fun updateFolderSortOrder(folderId: String, order: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE folders SET sortOrder = ? WHERE folderId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The Int order is widened to Long for binding and read back with toInt in the queries
      // above.
      _stmt.bindLong(_argIndex, order.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, folderId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * An empty converter list means every FolderEntity column binds directly as text or integer,
   * without any type converter.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

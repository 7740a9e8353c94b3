/*
 * Implements DocumentBlockDao on Room's SQLite connection API. Writes go through one reusable
 * insert-or-replace adapter. Reads return Flows that rerun their query when the tables they watch
 * change. Each read prepares its statement, binds the arguments in order, maps every row column by
 * column into a DocumentBlockEntity, and closes the statement in a finally block. sourceType is
 * stored as text by a pair of private converters, so the write path and the read path must list
 * the same enum names.
 */
package com.fendato.data.local.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.fendato.data.local.room.entity.DocumentBlockEntity
import com.fendato.data.local.room.entity.TaskSource
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class DocumentBlockDao_Impl(
  __db: RoomDatabase,
) : DocumentBlockDao {
  /**
   * Database that every query, transaction and flow in this class runs against.
   */
  private val __db: RoomDatabase

  /**
   * Created once in init and reused by upsertDocuments, so the insert SQL is not rebuilt on each
   * call.
   */
  private val __insertAdapterOfDocumentBlockEntity: EntityInsertAdapter<DocumentBlockEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfDocumentBlockEntity = object : EntityInsertAdapter<DocumentBlockEntity>() {
      // OR REPLACE makes a row that hits an existing unique constraint overwrite the stored row
      // instead of failing the insert.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `document_blocks` (`blockId`,`noteId`,`localFilePath`,`fileName`,`mimeType`,`fileSizeString`,`noteCreatedAt`,`sourceType`) VALUES (?,?,?,?,?,?,?,?)"

      // Bind indexes start at 1 and must follow the column order in createQuery; reordering one
      // without the other stores values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: DocumentBlockEntity) {
        statement.bindText(1, entity.blockId)
        statement.bindText(2, entity.noteId)
        statement.bindText(3, entity.localFilePath)
        statement.bindText(4, entity.fileName)
        statement.bindText(5, entity.mimeType)
        statement.bindText(6, entity.fileSizeString)
        statement.bindLong(7, entity.noteCreatedAt)
        statement.bindText(8, __TaskSource_enumToString(entity.sourceType))
      }
    }
  }

  /**
   * Runs as a writable transaction, so the whole list is inserted as one unit; an empty list
   * inserts nothing.
   */
  public override suspend fun upsertDocuments(documents: List<DocumentBlockEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfDocumentBlockEntity.insert(_connection, documents)
  }

  /**
   * Builds the SQL on every call because the number of placeholders equals spaceIds.size; for
   * example, two ids produce "spaceId IN (?,?)". Blocks whose note is trashed are excluded, and
   * the newest noteCreatedAt comes first.
   */
  public override fun getAllDocumentsFlow(spaceIds: List<String>): Flow<List<DocumentBlockEntity>>
      {
    val _stringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM document_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (")
    val _inputSize = spaceIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND trashedAt IS NULL) ORDER BY noteCreatedAt DESC")
    val _sql: String = _stringBuilder.toString()
    // Watches notes_metadata as well as document_blocks, so trashing a note or moving it to
    // another space makes the flow emit again.
    return createFlow(__db, false, arrayOf("document_blocks",
        "notes_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are numbered from 1 in the same order as spaceIds, so each id fills the
        // matching "?".
        var _argIndex: Int = 1
        for (_item: String in spaceIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // Column indexes are looked up once per query run, outside the row loop; a missing column
        // throws before any row is read.
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfLocalFilePath: Int = getColumnIndexOrThrow(_stmt, "localFilePath")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
        val _columnIndexOfFileSizeString: Int = getColumnIndexOrThrow(_stmt, "fileSizeString")
        val _columnIndexOfNoteCreatedAt: Int = getColumnIndexOrThrow(_stmt, "noteCreatedAt")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _result: MutableList<DocumentBlockEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: DocumentBlockEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpLocalFilePath: String
          _tmpLocalFilePath = _stmt.getText(_columnIndexOfLocalFilePath)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpMimeType: String
          _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          val _tmpFileSizeString: String
          _tmpFileSizeString = _stmt.getText(_columnIndexOfFileSizeString)
          val _tmpNoteCreatedAt: Long
          _tmpNoteCreatedAt = _stmt.getLong(_columnIndexOfNoteCreatedAt)
          val _tmpSourceType: TaskSource
          // Stored text that is not a known TaskSource name throws, and that error ends the query
          // run instead of skipping the row.
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          _item_1 = DocumentBlockEntity(_tmpBlockId,_tmpNoteId,_tmpLocalFilePath,_tmpFileName,_tmpMimeType,_tmpFileSizeString,_tmpNoteCreatedAt,_tmpSourceType)
          _result.add(_item_1)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same space and trash filter as getAllDocumentsFlow but without ordering, and emits
   * only the number of matching blocks.
   */
  public override fun getDocumentsCount(spaceIds: List<String>): Flow<Int> {
    val _stringBuilder = StringBuilder()
    _stringBuilder.append("SELECT COUNT(*) FROM document_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (")
    val _inputSize = spaceIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND trashedAt IS NULL)")
    val _sql: String = _stringBuilder.toString()
    return createFlow(__db, false, arrayOf("document_blocks",
        "notes_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in spaceIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: Int
        // COUNT(*) returns one row; the else branch gives 0 if no row comes back.
        if (_stmt.step()) {
          val _tmp: Int
          // The count comes back as a Long and is narrowed to Int to fit the Flow type.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Has no space or trash filter, so blocks of trashed notes are included. Only document_blocks is
   * watched, so changes to notes_metadata alone do not cause a new emission.
   */
  public override fun getAllDocumentsAcrossSpacesFlow(): Flow<List<DocumentBlockEntity>> {
    val _sql: String = "SELECT * FROM document_blocks ORDER BY noteCreatedAt DESC"
    return createFlow(__db, false, arrayOf("document_blocks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfLocalFilePath: Int = getColumnIndexOrThrow(_stmt, "localFilePath")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
        val _columnIndexOfFileSizeString: Int = getColumnIndexOrThrow(_stmt, "fileSizeString")
        val _columnIndexOfNoteCreatedAt: Int = getColumnIndexOrThrow(_stmt, "noteCreatedAt")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _result: MutableList<DocumentBlockEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: DocumentBlockEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpLocalFilePath: String
          _tmpLocalFilePath = _stmt.getText(_columnIndexOfLocalFilePath)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          val _tmpMimeType: String
          _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          val _tmpFileSizeString: String
          _tmpFileSizeString = _stmt.getText(_columnIndexOfFileSizeString)
          val _tmpNoteCreatedAt: Long
          _tmpNoteCreatedAt = _stmt.getLong(_columnIndexOfNoteCreatedAt)
          val _tmpSourceType: TaskSource
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          _item = DocumentBlockEntity(_tmpBlockId,_tmpNoteId,_tmpLocalFilePath,_tmpFileName,_tmpMimeType,_tmpFileSizeString,_tmpNoteCreatedAt,_tmpSourceType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every block of the given note inside a writable transaction; if no row matches,
   * nothing is deleted.
   */
  public override suspend fun deleteByNoteId(noteId: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM document_blocks WHERE noteId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, noteId)
      // A single step runs the DELETE, which returns no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The when has no else branch, so a new TaskSource constant will not compile until it is mapped
   * here and in __TaskSource_stringToEnum.
   */
  private fun __TaskSource_enumToString(_value: TaskSource): String = when (_value) {
    TaskSource.DAILY -> "DAILY"
    TaskSource.NOTE -> "NOTE"
  }

  /**
   * Inverse of __TaskSource_enumToString. Matching is exact and case-sensitive, so "note" would
   * throw.
   */
  private fun __TaskSource_stringToEnum(_value: String): TaskSource = when (_value) {
    "DAILY" -> TaskSource.DAILY
    "NOTE" -> TaskSource.NOTE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Returns an empty list because the only enum column is converted by the private helpers
     * above, not by a registered type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

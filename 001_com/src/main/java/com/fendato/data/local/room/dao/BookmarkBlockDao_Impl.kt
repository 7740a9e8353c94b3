/*
 * Stores and reads bookmark blocks through a RoomDatabase. Writes go through one insert adapter
 * that binds each entity's eight fields into an INSERT OR REPLACE statement. Reads prepare SQL on
 * a connection, bind arguments, step through the rows and map each row back into a
 * BookmarkBlockEntity. The sourceType column holds the TaskSource name as text, converted by a
 * pair of private functions that must stay in step. The three reads return Flows built with
 * createFlow over the listed tables, so a change to those tables runs the query again.
 */
package com.fendato.data.local.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.fendato.data.local.room.entity.BookmarkBlockEntity
import com.fendato.data.local.room.entity.TaskSource
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class BookmarkBlockDao_Impl(
  __db: RoomDatabase,
) : BookmarkBlockDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsert. With OR REPLACE, a row that clashes with an
   * existing key or unique constraint is deleted and written again instead of making the insert
   * fail.
   */
  private val __insertAdapterOfBookmarkBlockEntity: EntityInsertAdapter<BookmarkBlockEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfBookmarkBlockEntity = object : EntityInsertAdapter<BookmarkBlockEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `bookmark_blocks` (`blockId`,`noteId`,`url`,`title`,`description`,`previewImageUrl`,`noteUpdatedAt`,`sourceType`) VALUES (?,?,?,?,?,?,?,?)"

      // Placeholder indexes start at 1 and follow the column order of the query above. The three
      // nullable text fields are bound as SQL NULL when absent, so the stored column really is
      // NULL and not an empty string.
      protected override fun bind(statement: SQLiteStatement, entity: BookmarkBlockEntity) {
        statement.bindText(1, entity.blockId)
        statement.bindText(2, entity.noteId)
        statement.bindText(3, entity.url)
        val _tmpTitle: String? = entity.title
        if (_tmpTitle == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpTitle)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDescription)
        }
        val _tmpPreviewImageUrl: String? = entity.previewImageUrl
        if (_tmpPreviewImageUrl == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpPreviewImageUrl)
        }
        statement.bindLong(7, entity.noteUpdatedAt)
        // Stored as the enum name, which __TaskSource_stringToEnum must parse back exactly.
        statement.bindText(8, __TaskSource_enumToString(entity.sourceType))
      }
    }
  }

  /**
   * Runs as a writable call inside a transaction, so the whole list is written together. If one
   * row throws, the error propagates and the batch is not committed. An empty list writes nothing.
   */
  public override suspend fun upsertBookmarks(bookmarks: List<BookmarkBlockEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBookmarkBlockEntity.insert(_connection, bookmarks)
  }

  /**
   * The SQL is built on every call because the number of placeholders depends on the list size.
   * For example, two space ids produce "spaceId IN (?,?)".
   */
  public override fun getAllBookmarksFlow(spaceIds: List<String>): Flow<List<BookmarkBlockEntity>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM bookmark_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (")
    val _inputSize: Int = spaceIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    // The subquery keeps only notes whose trashedAt is NULL, so bookmarks of trashed notes drop
    // out. The results are ordered with the newest noteUpdatedAt first.
    _stringBuilder.append(") AND trashedAt IS NULL) ORDER BY noteUpdatedAt DESC")
    val _sql: String = _stringBuilder.toString()
    // Both tables are observed, so trashing a note or moving it to another space emits a new list,
    // not only bookmark changes.
    return createFlow(__db, false, arrayOf("bookmark_blocks", "notes_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Ids are bound in list order to match the placeholders one to one. Duplicate ids are
        // harmless because IN ignores repeats.
        var _argIndex: Int = 1
        for (_item: String in spaceIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // Column positions are looked up by name once per run, before the row loop. A missing
        // column throws instead of reading the wrong field.
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfNoteUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "noteUpdatedAt")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _result: MutableList<BookmarkBlockEntity> = mutableListOf()
        // Each step moves to the next row and returns false after the last one. A query with no
        // matches yields an empty list, not null.
        while (_stmt.step()) {
          val _item_1: BookmarkBlockEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpNoteUpdatedAt: Long
          _tmpNoteUpdatedAt = _stmt.getLong(_columnIndexOfNoteUpdatedAt)
          val _tmpSourceType: TaskSource
          // Text other than "DAILY" or "NOTE" throws IllegalArgumentException, which fails this
          // emission of the Flow.
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          _item_1 = BookmarkBlockEntity(_tmpBlockId,_tmpNoteId,_tmpUrl,_tmpTitle,_tmpDescription,_tmpPreviewImageUrl,_tmpNoteUpdatedAt,_tmpSourceType)
          _result.add(_item_1)
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding, column lookup or enum
        // parsing throws.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same space and trash filter as getAllBookmarksFlow without the ordering, and emits
   * only the number of matching rows.
   */
  public override fun getBookmarksCount(spaceIds: List<String>): Flow<Int> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT COUNT(*) FROM bookmark_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (")
    val _inputSize: Int = spaceIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") AND trashedAt IS NULL)")
    val _sql: String = _stringBuilder.toString()
    return createFlow(__db, false, arrayOf("bookmark_blocks", "notes_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in spaceIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: Int
        // COUNT(*) returns a row even when nothing matches, so the 0 branch only covers a step
        // that yields no row. The Long count is narrowed to Int.
        if (_stmt.step()) {
          val _tmp: Int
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
   * Applies no space or trash filter and observes only bookmark_blocks. Changes to notes_metadata,
   * such as trashing a note, therefore do not re-emit this list.
   */
  public override fun getAllBookmarksAcrossSpacesFlow(): Flow<List<BookmarkBlockEntity>> {
    val _sql: String = "SELECT * FROM bookmark_blocks ORDER BY noteUpdatedAt DESC"
    return createFlow(__db, false, arrayOf("bookmark_blocks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfPreviewImageUrl: Int = getColumnIndexOrThrow(_stmt, "previewImageUrl")
        val _columnIndexOfNoteUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "noteUpdatedAt")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _result: MutableList<BookmarkBlockEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BookmarkBlockEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpTitle: String?
          if (_stmt.isNull(_columnIndexOfTitle)) {
            _tmpTitle = null
          } else {
            _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpPreviewImageUrl: String?
          if (_stmt.isNull(_columnIndexOfPreviewImageUrl)) {
            _tmpPreviewImageUrl = null
          } else {
            _tmpPreviewImageUrl = _stmt.getText(_columnIndexOfPreviewImageUrl)
          }
          val _tmpNoteUpdatedAt: Long
          _tmpNoteUpdatedAt = _stmt.getLong(_columnIndexOfNoteUpdatedAt)
          val _tmpSourceType: TaskSource
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          _item = BookmarkBlockEntity(_tmpBlockId,_tmpNoteId,_tmpUrl,_tmpTitle,_tmpDescription,_tmpPreviewImageUrl,_tmpNoteUpdatedAt,_tmpSourceType)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every bookmark that belongs to the note, inside a writable transaction. A noteId with
   * no rows changes nothing.
   */
  public override suspend fun deleteByNoteId(noteId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM bookmark_blocks WHERE noteId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, noteId)
      // A single step runs the DELETE. Its return value is ignored because the statement produces
      // no rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * The when has no else branch, so a new TaskSource constant will not compile until it gets a
   * mapping here and in __TaskSource_stringToEnum.
   */
  private fun __TaskSource_enumToString(_value: TaskSource): String = when (_value) {
    TaskSource.DAILY -> "DAILY"
    TaskSource.NOTE -> "NOTE"
  }

  /**
   * Matching is exact and case sensitive, so for example "daily" falls through to the exception.
   */
  private fun __TaskSource_stringToEnum(_value: String): TaskSource = when (_value) {
    "DAILY" -> TaskSource.DAILY
    "NOTE" -> TaskSource.NOTE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * Returns an empty list because the only custom column type, TaskSource, is converted by the
     * private functions in this class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

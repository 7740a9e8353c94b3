/*
 * Runs the movie block DAO's SQL against a RoomDatabase. Writes go through one insert adapter,
 * built in init, that binds an entity's six fields to positional placeholders. Each read prepares
 * its statement, binds titleKey and then spaceId, looks up column indexes by name and rebuilds
 * MovieBlockEntity rows. Every call runs inside performSuspending: reads are read-only, and writes
 * run in a transaction. Watch status is stored as text and converted by two private mappings that
 * must agree with each other.
 */
package com.fendato.data.local.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteStatement

import com.fendato.data.local.room.entity.MovieBlockEntity
import com.fendato.domain.model.WatchStatus

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MovieBlockDao_Impl(
  __db: RoomDatabase,
) : MovieBlockDao {
  private val db: RoomDatabase

  private val insertAdapterOfMovieBlockEntity: EntityInsertAdapter<MovieBlockEntity>
  init {
    this.db = __db
    // The INSERT OR REPLACE statement carries out the interface's REPLACE conflict strategy. Its
    // placeholders 1 to 6 follow the column list, and bind must fill them in that same order.
    this.insertAdapterOfMovieBlockEntity = object : EntityInsertAdapter<MovieBlockEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `movie_blocks` (`blockId`,`noteId`,`titleKey`,`watchStatus`,`ratingHalfStars`,`watchStateChangedAt`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MovieBlockEntity) {
        statement.bindText(1, entity.blockId)
        statement.bindText(2, entity.noteId)
        statement.bindText(3, entity.titleKey)
        // Stores the status as its name text, so it must be one of the three strings that
        // __WatchStatus_stringToEnum accepts on read.
        statement.bindText(4, __WatchStatus_enumToString(entity.watchStatus))
        // A missing rating is stored as SQL NULL rather than a number, so reads can tell "unrated"
        // apart from any value. A present rating is widened to Long for bindLong.
        val _tmpRatingHalfStars: Int? = entity.ratingHalfStars
        if (_tmpRatingHalfStars == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpRatingHalfStars.toLong())
        }
        statement.bindLong(6, entity.watchStateChangedAt)
      }
    }
  }

  /**
   * The false and true flags make this a writable call that runs in a transaction. The whole list
   * goes through the adapter inside that one transaction.
   */
  public override suspend fun upsertMovieBlocks(movieBlocks: List<MovieBlockEntity>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfMovieBlockEntity.insert(_connection, movieBlocks)
  }

  public override suspend fun getMovieBlocksOfTitle(spaceId: String, titleKey: String): List<MovieBlockEntity> {
    val _sql: String =
        "SELECT * FROM movie_blocks WHERE titleKey = ? AND noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId = ? AND trashedAt IS NULL AND isTemplate = 0)"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // titleKey binds to placeholder 1 even though spaceId is the first parameter, because
        // titleKey's ? comes first in the SQL text.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, titleKey)
        _argIndex = 2
        _stmt.bindText(_argIndex, spaceId)
        // Indexes are resolved by column name once before the loop. A missing column throws here
        // instead of silently reading a wrong field.
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfTitleKey: Int = getColumnIndexOrThrow(_stmt, "titleKey")
        val _columnIndexOfWatchStatus: Int = getColumnIndexOrThrow(_stmt, "watchStatus")
        val _columnIndexOfRatingHalfStars: Int = getColumnIndexOrThrow(_stmt, "ratingHalfStars")
        val _columnIndexOfWatchStateChangedAt: Int = getColumnIndexOrThrow(_stmt, "watchStateChangedAt")
        val _result: MutableList<MovieBlockEntity> = mutableListOf()
        // Each true step yields one row. A title with no matching live notes in the space returns
        // an empty list, never null.
        while (_stmt.step()) {
          val _item: MovieBlockEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpTitleKey: String
          _tmpTitleKey = _stmt.getText(_columnIndexOfTitleKey)
          val _tmpWatchStatus: WatchStatus
          _tmpWatchStatus = __WatchStatus_stringToEnum(_stmt.getText(_columnIndexOfWatchStatus))
          val _tmpRatingHalfStars: Int?
          if (_stmt.isNull(_columnIndexOfRatingHalfStars)) {
            _tmpRatingHalfStars = null
          } else {
            // SQLite hands back integers as Long, so the value is narrowed to Int. A NULL column
            // maps back to a null rating.
            _tmpRatingHalfStars = _stmt.getLong(_columnIndexOfRatingHalfStars).toInt()
          }
          val _tmpWatchStateChangedAt: Long
          _tmpWatchStateChangedAt = _stmt.getLong(_columnIndexOfWatchStateChangedAt)
          _item = MovieBlockEntity(_tmpBlockId,_tmpNoteId,_tmpTitleKey,_tmpWatchStatus,_tmpRatingHalfStars,_tmpWatchStateChangedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the statement whether mapping finishes or throws, for
        // example on an unknown status string.
        _stmt.close()
      }
    }
  }

  public override suspend fun getNewestMovieBlockOfTitle(spaceId: String, titleKey: String):
      MovieBlockEntity? {
    val _sql: String =
        "SELECT * FROM movie_blocks WHERE titleKey = ? AND noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId = ? AND trashedAt IS NULL AND isTemplate = 0) ORDER BY watchStateChangedAt DESC LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, titleKey)
        _argIndex = 2
        _stmt.bindText(_argIndex, spaceId)
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfTitleKey: Int = getColumnIndexOrThrow(_stmt, "titleKey")
        val _columnIndexOfWatchStatus: Int = getColumnIndexOrThrow(_stmt, "watchStatus")
        val _columnIndexOfRatingHalfStars: Int = getColumnIndexOrThrow(_stmt, "ratingHalfStars")
        val _columnIndexOfWatchStateChangedAt: Int = getColumnIndexOrThrow(_stmt, "watchStateChangedAt")
        val _result: MovieBlockEntity?
        if (_stmt.step()) {
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpTitleKey: String
          _tmpTitleKey = _stmt.getText(_columnIndexOfTitleKey)
          val _tmpWatchStatus: WatchStatus
          _tmpWatchStatus = __WatchStatus_stringToEnum(_stmt.getText(_columnIndexOfWatchStatus))
          val _tmpRatingHalfStars: Int?
          if (_stmt.isNull(_columnIndexOfRatingHalfStars)) {
            _tmpRatingHalfStars = null
          } else {
            _tmpRatingHalfStars = _stmt.getLong(_columnIndexOfRatingHalfStars).toInt()
          }
          val _tmpWatchStateChangedAt: Long
          _tmpWatchStateChangedAt = _stmt.getLong(_columnIndexOfWatchStateChangedAt)
          _result =
              MovieBlockEntity(_tmpBlockId,_tmpNoteId,_tmpTitleKey,_tmpWatchStatus,_tmpRatingHalfStars,_tmpWatchStateChangedAt)
        } else {
          // No matching row in a live, non-template note of the space gives null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByNoteId(noteId: String) {
    val _sql: String = "DELETE FROM movie_blocks WHERE noteId = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, noteId)
        // One step executes the DELETE. A noteId with no blocks deletes nothing and does not fail.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The when has no else branch because it covers every WatchStatus constant. Adding a constant
   * makes this function fail to compile until a string is given for it.
   */
  private fun __WatchStatus_enumToString(_value: WatchStatus): String = when (_value) {
    WatchStatus.NOT_WATCHED -> "NOT_WATCHED"
    WatchStatus.WATCHING -> "WATCHING"
    WatchStatus.WATCHED -> "WATCHED"
  }

  /**
   * Any stored text other than the three names throws IllegalArgumentException. That aborts the
   * whole read, not just the bad row.
   */
  private fun __WatchStatus_stringToEnum(_value: String): WatchStatus = when (_value) {
    "NOT_WATCHED" -> WatchStatus.NOT_WATCHED
    "WATCHING" -> WatchStatus.WATCHING
    "WATCHED" -> WatchStatus.WATCHED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    /**
     * This DAO relies on no registered type converters, so it reports an empty list.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

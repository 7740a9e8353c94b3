package com.fendato.data.local.room.dao

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements CalendarEventExceptionDao over the calendar_event_exceptions table. Each method opens
 * a prepared statement on a connection that Room hands out, binds arguments by 1-based position,
 * and reads columns by index. Every statement is closed in a finally block, so a failed bind, read
 * or step never leaves it open. Reads turn SQLite integers back into Kotlin Boolean and Int
 * values. Reads also check each nullable column for SQL NULL before reading it, so an absent
 * override comes back as null and not as 0 or an empty string.
 */
@Suppress("ktlint:standard:max-line-length")
@StabilityInferred(parameters = 0)
class CalendarEventExceptionDao_Impl(
    __db: RoomDatabase,
) : CalendarEventExceptionDao {
  /**
   * The single database that every query, write and observed flow in this class runs against. It
   * is passed to performSuspending and createFlow, which pick the connection and the transaction
   * mode.
   */
  private val __db: RoomDatabase

  /**
   * Holds the insert SQL together with the entity-to-parameter binding. It is built once in init
   * and reused by every upsert call, so the column list and the bind positions must be changed
   * together.
   */
  private val __insertAdapterOfCalendarEventExceptionEntity: EntityInsertAdapter<CalendarEventExceptionEntity>

  init {
    this.__db = __db
    // INSERT OR REPLACE means that when the new row breaks a primary-key or unique constraint of
    // the table, SQLite deletes the clashing row and inserts this one. All sixteen columns are
    // then overwritten, so any override left null in the entity becomes NULL in the table. The old
    // value is not kept.
    this.__insertAdapterOfCalendarEventExceptionEntity = object : EntityInsertAdapter<CalendarEventExceptionEntity>() {
      // The sixteen column names and the sixteen placeholders line up by position. Placeholder n
      // receives whatever bind() puts at index n, so adding or reordering a column means editing
      // this list and bind() together.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `calendar_event_exceptions` (`blockId`,`occurrenceDate`,`isCancelled`,`isChecked`,`completedAt`,`overrideTimestamp`,`overrideDurationMinutes`,`overrideText`,`overrideCategoryId`,`overrideUrl`,`overrideDescription`,`overrideIsAllDay`,`overrideAllDayLengthInDays`,`overrideIsAllDayReminderOn`,`overridePersonNoteIds`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Copies one entity into the statement. The two key strings go to 1 and 2, the two non-null
      // flags become 0/1 at 3 and 4, and the nullable fields 5 to 15 each bind SQL NULL when
      // absent. updatedAt always binds at 16. Positions must match the column order in
      // createQuery.
      protected override fun bind(statement: SQLiteStatement, entity: CalendarEventExceptionEntity) {
        statement.bindText(1, entity.blockId)
        statement.bindText(2, entity.occurrenceDate)
        // A non-null Boolean is stored as an integer, with true as 1 and false as 0. The read side
        // treats any nonzero value as true.
        val _tmp: Int = if (entity.isCancelled) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.isChecked) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        // Nullable values bind SQL NULL instead of a default such as 0. The readers can then tell
        // "not set" apart from a real zero timestamp with isNull.
        val _tmpCompletedAt: Long? = entity.completedAt
        if (_tmpCompletedAt == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpCompletedAt)
        }
        val _tmpOverrideTimestamp: Long? = entity.overrideTimestamp
        if (_tmpOverrideTimestamp == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpOverrideTimestamp)
        }
        // The duration is an Int in Kotlin but is widened to Long for binding, because
        // SQLiteStatement only offers a 64-bit integer bind. The reader narrows it back with
        // toInt().
        val _tmpOverrideDurationMinutes: Int? = entity.overrideDurationMinutes
        if (_tmpOverrideDurationMinutes == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpOverrideDurationMinutes.toLong())
        }
        val _tmpOverrideText: String? = entity.overrideText
        if (_tmpOverrideText == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpOverrideText)
        }
        val _tmpOverrideCategoryId: String? = entity.overrideCategoryId
        if (_tmpOverrideCategoryId == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpOverrideCategoryId)
        }
        val _tmpOverrideUrl: String? = entity.overrideUrl
        if (_tmpOverrideUrl == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpOverrideUrl)
        }
        val _tmpOverrideDescription: String? = entity.overrideDescription
        if (_tmpOverrideDescription == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpOverrideDescription)
        }
        val _tmpOverrideIsAllDay: Boolean? = entity.overrideIsAllDay
        // This optional flag has three states: null binds NULL, true binds 1 and false binds 0.
        // "No override" therefore stays distinct from "override to not all-day", which a plain 0
        // default would merge.
        val _tmp_2: Int? = if (_tmpOverrideIsAllDay == null) null else if (_tmpOverrideIsAllDay) 1 else 0
        if (_tmp_2 == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmp_2.toLong())
        }
        val _tmpOverrideAllDayLengthInDays: Int? = entity.overrideAllDayLengthInDays
        if (_tmpOverrideAllDayLengthInDays == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpOverrideAllDayLengthInDays.toLong())
        }
        val _tmpOverrideIsAllDayReminderOn: Boolean? = entity.overrideIsAllDayReminderOn
        // Same three-state mapping as overrideIsAllDay: null becomes NULL, true becomes 1 and
        // false becomes 0.
        val _tmp_3: Int? = if (_tmpOverrideIsAllDayReminderOn == null) null else if (_tmpOverrideIsAllDayReminderOn) 1 else 0
        if (_tmp_3 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_3.toLong())
        }
        val _tmpOverridePersonNoteIds: String? = entity.overridePersonNoteIds
        if (_tmpOverridePersonNoteIds == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpOverridePersonNoteIds)
        }
        // updatedAt is non-null and always bound. getExceptionsModifiedSince filters on this
        // column, so callers that upsert decide what counts as a change by the value they put
        // here.
        statement.bindLong(16, entity.updatedAt)
      }
    }
  }

  /**
   * Runs the insert adapter with isReadOnly false and inTransaction true, so the write happens on
   * a writer connection inside a transaction. Observers from getAllExceptionsFlow are notified
   * afterwards, because the table is modified.
   */
  public override suspend fun upsert(exception: CalendarEventExceptionEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __insertAdapterOfCalendarEventExceptionEntity.insert(_connection, exception)
    }
  }

  /**
   * Returns a cold Flow that runs the full-table query and re-runs it whenever
   * calendar_event_exceptions is written, for example after upsert or any delete or rekey below.
   * Each emission is a complete new list, not a diff. The query runs read-only, outside an
   * explicit transaction.
   */
  public override fun getAllExceptionsFlow(): Flow<List<CalendarEventExceptionEntity>> {
    // There is no ORDER BY, so list order is whatever SQLite yields. Callers needing an order must
    // sort the result themselves.
    val _sql: String = "SELECT * FROM calendar_event_exceptions"
    return createFlow(__db, false, arrayOf("calendar_event_exceptions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the statement even when a column lookup or a read throws, so a
      // schema mismatch does not leak the prepared statement.
      try {
        // Column positions are resolved by name once, before the row loop, and reused for every
        // row. getColumnIndexOrThrow fails at once if a column is missing from SELECT *, instead
        // of returning -1 and reading garbage.
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfOccurrenceDate: Int = getColumnIndexOrThrow(_stmt, "occurrenceDate")
        val _columnIndexOfIsCancelled: Int = getColumnIndexOrThrow(_stmt, "isCancelled")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfOverrideTimestamp: Int = getColumnIndexOrThrow(_stmt, "overrideTimestamp")
        val _columnIndexOfOverrideDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "overrideDurationMinutes")
        val _columnIndexOfOverrideText: Int = getColumnIndexOrThrow(_stmt, "overrideText")
        val _columnIndexOfOverrideCategoryId: Int = getColumnIndexOrThrow(_stmt, "overrideCategoryId")
        val _columnIndexOfOverrideUrl: Int = getColumnIndexOrThrow(_stmt, "overrideUrl")
        val _columnIndexOfOverrideDescription: Int = getColumnIndexOrThrow(_stmt, "overrideDescription")
        val _columnIndexOfOverrideIsAllDay: Int = getColumnIndexOrThrow(_stmt, "overrideIsAllDay")
        val _columnIndexOfOverrideAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "overrideAllDayLengthInDays")
        val _columnIndexOfOverrideIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "overrideIsAllDayReminderOn")
        val _columnIndexOfOverridePersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "overridePersonNoteIds")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Starts empty and is returned as is when no rows match. An empty table gives an empty
        // list, never null.
        val _result: MutableList<CalendarEventExceptionEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one, so the loop builds
        // one entity per row in result order.
        while (_stmt.step()) {
          val _item: CalendarEventExceptionEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpOccurrenceDate: String
          _tmpOccurrenceDate = _stmt.getText(_columnIndexOfOccurrenceDate)
          val _tmpIsCancelled: Boolean
          val _tmp: Int
          // The stored integer is read as Long, narrowed to Int and compared with 0. Any nonzero
          // value reads as true, so a stored 1 or 2 gives true and only 0 gives false.
          _tmp = _stmt.getLong(_columnIndexOfIsCancelled).toInt()
          _tmpIsCancelled = _tmp != 0
          val _tmpIsChecked: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp_1 != 0
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpOverrideTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfOverrideTimestamp)) {
            _tmpOverrideTimestamp = null
          } else {
            _tmpOverrideTimestamp = _stmt.getLong(_columnIndexOfOverrideTimestamp)
          }
          val _tmpOverrideDurationMinutes: Int?
          if (_stmt.isNull(_columnIndexOfOverrideDurationMinutes)) {
            _tmpOverrideDurationMinutes = null
          } else {
            // The stored Long is narrowed with toInt(). A value outside the Int range would wrap,
            // so only values that were bound from an Int are read back unchanged.
            _tmpOverrideDurationMinutes = _stmt.getLong(_columnIndexOfOverrideDurationMinutes).toInt()
          }
          val _tmpOverrideText: String?
          if (_stmt.isNull(_columnIndexOfOverrideText)) {
            _tmpOverrideText = null
          } else {
            _tmpOverrideText = _stmt.getText(_columnIndexOfOverrideText)
          }
          val _tmpOverrideCategoryId: String?
          if (_stmt.isNull(_columnIndexOfOverrideCategoryId)) {
            _tmpOverrideCategoryId = null
          } else {
            _tmpOverrideCategoryId = _stmt.getText(_columnIndexOfOverrideCategoryId)
          }
          val _tmpOverrideUrl: String?
          if (_stmt.isNull(_columnIndexOfOverrideUrl)) {
            _tmpOverrideUrl = null
          } else {
            _tmpOverrideUrl = _stmt.getText(_columnIndexOfOverrideUrl)
          }
          val _tmpOverrideDescription: String?
          if (_stmt.isNull(_columnIndexOfOverrideDescription)) {
            _tmpOverrideDescription = null
          } else {
            _tmpOverrideDescription = _stmt.getText(_columnIndexOfOverrideDescription)
          }
          val _tmpOverrideIsAllDay: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfOverrideIsAllDay)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfOverrideIsAllDay).toInt()
          }
          // Rebuilds the three-state flag: NULL gives null, 0 gives false and any other integer
          // gives true. This mirrors how bind() stored it.
          _tmpOverrideIsAllDay = if (_tmp_2 == null) null else _tmp_2 != 0
          val _tmpOverrideAllDayLengthInDays: Int?
          if (_stmt.isNull(_columnIndexOfOverrideAllDayLengthInDays)) {
            _tmpOverrideAllDayLengthInDays = null
          } else {
            _tmpOverrideAllDayLengthInDays = _stmt.getLong(_columnIndexOfOverrideAllDayLengthInDays).toInt()
          }
          val _tmpOverrideIsAllDayReminderOn: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfOverrideIsAllDayReminderOn)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfOverrideIsAllDayReminderOn).toInt()
          }
          _tmpOverrideIsAllDayReminderOn = if (_tmp_3 == null) null else _tmp_3 != 0
          val _tmpOverridePersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfOverridePersonNoteIds)) {
            _tmpOverridePersonNoteIds = null
          } else {
            _tmpOverridePersonNoteIds = _stmt.getText(_columnIndexOfOverridePersonNoteIds)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The arguments are positional and follow the sixteen columns in the same order as the
          // insert. They must stay in step with the order of the entity's constructor parameters,
          // or values would land in the wrong fields.
          _item =
              CalendarEventExceptionEntity(_tmpBlockId,_tmpOccurrenceDate,_tmpIsCancelled,_tmpIsChecked,_tmpCompletedAt,_tmpOverrideTimestamp,_tmpOverrideDurationMinutes,_tmpOverrideText,_tmpOverrideCategoryId,_tmpOverrideUrl,_tmpOverrideDescription,_tmpOverrideIsAllDay,_tmpOverrideAllDayLengthInDays,_tmpOverrideIsAllDayReminderOn,_tmpOverridePersonNoteIds,_tmpUpdatedAt)
          _result.add(_item)
        }
        // The list is the lambda's last expression, so it becomes the value that createFlow emits
        // for this run of the query.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up at most one exception for a block on one occurrence date. It runs read-only with no
   * transaction and returns null when no row matches both keys.
   */
  public override suspend fun getException(blockId: String, occurrenceDate: String): CalendarEventExceptionEntity? {
    // LIMIT 1 caps the result at one row. If several rows matched, the first one SQLite yields
    // would be returned.
    val _sql: String = "SELECT * FROM calendar_event_exceptions WHERE blockId = ? AND occurrenceDate = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind positions are 1-based and follow the placeholder order in the SQL: blockId goes to
        // 1 and occurrenceDate to 2.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, blockId)
        _argIndex = 2
        _stmt.bindText(_argIndex, occurrenceDate)
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfOccurrenceDate: Int = getColumnIndexOrThrow(_stmt, "occurrenceDate")
        val _columnIndexOfIsCancelled: Int = getColumnIndexOrThrow(_stmt, "isCancelled")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfOverrideTimestamp: Int = getColumnIndexOrThrow(_stmt, "overrideTimestamp")
        val _columnIndexOfOverrideDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "overrideDurationMinutes")
        val _columnIndexOfOverrideText: Int = getColumnIndexOrThrow(_stmt, "overrideText")
        val _columnIndexOfOverrideCategoryId: Int = getColumnIndexOrThrow(_stmt, "overrideCategoryId")
        val _columnIndexOfOverrideUrl: Int = getColumnIndexOrThrow(_stmt, "overrideUrl")
        val _columnIndexOfOverrideDescription: Int = getColumnIndexOrThrow(_stmt, "overrideDescription")
        val _columnIndexOfOverrideIsAllDay: Int = getColumnIndexOrThrow(_stmt, "overrideIsAllDay")
        val _columnIndexOfOverrideAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "overrideAllDayLengthInDays")
        val _columnIndexOfOverrideIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "overrideIsAllDayReminderOn")
        val _columnIndexOfOverridePersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "overridePersonNoteIds")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: CalendarEventExceptionEntity?
        if (_stmt.step()) {
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpOccurrenceDate: String
          _tmpOccurrenceDate = _stmt.getText(_columnIndexOfOccurrenceDate)
          val _tmpIsCancelled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCancelled).toInt()
          _tmpIsCancelled = _tmp != 0
          val _tmpIsChecked: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp_1 != 0
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpOverrideTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfOverrideTimestamp)) {
            _tmpOverrideTimestamp = null
          } else {
            _tmpOverrideTimestamp = _stmt.getLong(_columnIndexOfOverrideTimestamp)
          }
          val _tmpOverrideDurationMinutes: Int?
          if (_stmt.isNull(_columnIndexOfOverrideDurationMinutes)) {
            _tmpOverrideDurationMinutes = null
          } else {
            _tmpOverrideDurationMinutes = _stmt.getLong(_columnIndexOfOverrideDurationMinutes).toInt()
          }
          val _tmpOverrideText: String?
          if (_stmt.isNull(_columnIndexOfOverrideText)) {
            _tmpOverrideText = null
          } else {
            _tmpOverrideText = _stmt.getText(_columnIndexOfOverrideText)
          }
          val _tmpOverrideCategoryId: String?
          if (_stmt.isNull(_columnIndexOfOverrideCategoryId)) {
            _tmpOverrideCategoryId = null
          } else {
            _tmpOverrideCategoryId = _stmt.getText(_columnIndexOfOverrideCategoryId)
          }
          val _tmpOverrideUrl: String?
          if (_stmt.isNull(_columnIndexOfOverrideUrl)) {
            _tmpOverrideUrl = null
          } else {
            _tmpOverrideUrl = _stmt.getText(_columnIndexOfOverrideUrl)
          }
          val _tmpOverrideDescription: String?
          if (_stmt.isNull(_columnIndexOfOverrideDescription)) {
            _tmpOverrideDescription = null
          } else {
            _tmpOverrideDescription = _stmt.getText(_columnIndexOfOverrideDescription)
          }
          val _tmpOverrideIsAllDay: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfOverrideIsAllDay)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfOverrideIsAllDay).toInt()
          }
          _tmpOverrideIsAllDay = if (_tmp_2 == null) null else _tmp_2 != 0
          val _tmpOverrideAllDayLengthInDays: Int?
          if (_stmt.isNull(_columnIndexOfOverrideAllDayLengthInDays)) {
            _tmpOverrideAllDayLengthInDays = null
          } else {
            _tmpOverrideAllDayLengthInDays = _stmt.getLong(_columnIndexOfOverrideAllDayLengthInDays).toInt()
          }
          val _tmpOverrideIsAllDayReminderOn: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfOverrideIsAllDayReminderOn)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfOverrideIsAllDayReminderOn).toInt()
          }
          _tmpOverrideIsAllDayReminderOn = if (_tmp_3 == null) null else _tmp_3 != 0
          val _tmpOverridePersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfOverridePersonNoteIds)) {
            _tmpOverridePersonNoteIds = null
          } else {
            _tmpOverridePersonNoteIds = _stmt.getText(_columnIndexOfOverridePersonNoteIds)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              CalendarEventExceptionEntity(_tmpBlockId,_tmpOccurrenceDate,_tmpIsCancelled,_tmpIsChecked,_tmpCompletedAt,_tmpOverrideTimestamp,_tmpOverrideDurationMinutes,_tmpOverrideText,_tmpOverrideCategoryId,_tmpOverrideUrl,_tmpOverrideDescription,_tmpOverrideIsAllDay,_tmpOverrideAllDayLengthInDays,_tmpOverrideIsAllDayReminderOn,_tmpOverridePersonNoteIds,_tmpUpdatedAt)
        } else {
          // No matching row: the method returns null rather than throwing.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Loads every exception row for one block, whatever its date, as a one-time read-only query. The
   * result is an empty list when the block has none.
   */
  public override suspend fun getExceptionsForBlock(blockId: String): List<CalendarEventExceptionEntity> {
    val _sql: String = "SELECT * FROM calendar_event_exceptions WHERE blockId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Only one placeholder is used. blockId is compared exactly, so case or whitespace
        // differences will not match.
        _stmt.bindText(_argIndex, blockId)
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfOccurrenceDate: Int = getColumnIndexOrThrow(_stmt, "occurrenceDate")
        val _columnIndexOfIsCancelled: Int = getColumnIndexOrThrow(_stmt, "isCancelled")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfOverrideTimestamp: Int = getColumnIndexOrThrow(_stmt, "overrideTimestamp")
        val _columnIndexOfOverrideDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "overrideDurationMinutes")
        val _columnIndexOfOverrideText: Int = getColumnIndexOrThrow(_stmt, "overrideText")
        val _columnIndexOfOverrideCategoryId: Int = getColumnIndexOrThrow(_stmt, "overrideCategoryId")
        val _columnIndexOfOverrideUrl: Int = getColumnIndexOrThrow(_stmt, "overrideUrl")
        val _columnIndexOfOverrideDescription: Int = getColumnIndexOrThrow(_stmt, "overrideDescription")
        val _columnIndexOfOverrideIsAllDay: Int = getColumnIndexOrThrow(_stmt, "overrideIsAllDay")
        val _columnIndexOfOverrideAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "overrideAllDayLengthInDays")
        val _columnIndexOfOverrideIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "overrideIsAllDayReminderOn")
        val _columnIndexOfOverridePersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "overridePersonNoteIds")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<CalendarEventExceptionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CalendarEventExceptionEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpOccurrenceDate: String
          _tmpOccurrenceDate = _stmt.getText(_columnIndexOfOccurrenceDate)
          val _tmpIsCancelled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCancelled).toInt()
          _tmpIsCancelled = _tmp != 0
          val _tmpIsChecked: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp_1 != 0
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpOverrideTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfOverrideTimestamp)) {
            _tmpOverrideTimestamp = null
          } else {
            _tmpOverrideTimestamp = _stmt.getLong(_columnIndexOfOverrideTimestamp)
          }
          val _tmpOverrideDurationMinutes: Int?
          if (_stmt.isNull(_columnIndexOfOverrideDurationMinutes)) {
            _tmpOverrideDurationMinutes = null
          } else {
            _tmpOverrideDurationMinutes = _stmt.getLong(_columnIndexOfOverrideDurationMinutes).toInt()
          }
          val _tmpOverrideText: String?
          if (_stmt.isNull(_columnIndexOfOverrideText)) {
            _tmpOverrideText = null
          } else {
            _tmpOverrideText = _stmt.getText(_columnIndexOfOverrideText)
          }
          val _tmpOverrideCategoryId: String?
          if (_stmt.isNull(_columnIndexOfOverrideCategoryId)) {
            _tmpOverrideCategoryId = null
          } else {
            _tmpOverrideCategoryId = _stmt.getText(_columnIndexOfOverrideCategoryId)
          }
          val _tmpOverrideUrl: String?
          if (_stmt.isNull(_columnIndexOfOverrideUrl)) {
            _tmpOverrideUrl = null
          } else {
            _tmpOverrideUrl = _stmt.getText(_columnIndexOfOverrideUrl)
          }
          val _tmpOverrideDescription: String?
          if (_stmt.isNull(_columnIndexOfOverrideDescription)) {
            _tmpOverrideDescription = null
          } else {
            _tmpOverrideDescription = _stmt.getText(_columnIndexOfOverrideDescription)
          }
          val _tmpOverrideIsAllDay: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfOverrideIsAllDay)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfOverrideIsAllDay).toInt()
          }
          _tmpOverrideIsAllDay = if (_tmp_2 == null) null else _tmp_2 != 0
          val _tmpOverrideAllDayLengthInDays: Int?
          if (_stmt.isNull(_columnIndexOfOverrideAllDayLengthInDays)) {
            _tmpOverrideAllDayLengthInDays = null
          } else {
            _tmpOverrideAllDayLengthInDays = _stmt.getLong(_columnIndexOfOverrideAllDayLengthInDays).toInt()
          }
          val _tmpOverrideIsAllDayReminderOn: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfOverrideIsAllDayReminderOn)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfOverrideIsAllDayReminderOn).toInt()
          }
          _tmpOverrideIsAllDayReminderOn = if (_tmp_3 == null) null else _tmp_3 != 0
          val _tmpOverridePersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfOverridePersonNoteIds)) {
            _tmpOverridePersonNoteIds = null
          } else {
            _tmpOverridePersonNoteIds = _stmt.getText(_columnIndexOfOverridePersonNoteIds)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              CalendarEventExceptionEntity(_tmpBlockId,_tmpOccurrenceDate,_tmpIsCancelled,_tmpIsChecked,_tmpCompletedAt,_tmpOverrideTimestamp,_tmpOverrideDurationMinutes,_tmpOverrideText,_tmpOverrideCategoryId,_tmpOverrideUrl,_tmpOverrideDescription,_tmpOverrideIsAllDay,_tmpOverrideAllDayLengthInDays,_tmpOverrideIsAllDayReminderOn,_tmpOverridePersonNoteIds,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns rows whose updatedAt is strictly greater than the given timestamp. With timestamp
   * 1000, a row stamped 1000 is left out and one stamped 1001 is returned. Passing the latest
   * updatedAt already seen therefore does not return that row again.
   */
  public override suspend fun getExceptionsModifiedSince(timestamp: Long): List<CalendarEventExceptionEntity> {
    val _sql: String = "SELECT * FROM calendar_event_exceptions WHERE updatedAt > ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The timestamp binds as a 64-bit integer and is compared numerically with the stored
        // updatedAt values.
        _stmt.bindLong(_argIndex, timestamp)
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfOccurrenceDate: Int = getColumnIndexOrThrow(_stmt, "occurrenceDate")
        val _columnIndexOfIsCancelled: Int = getColumnIndexOrThrow(_stmt, "isCancelled")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfOverrideTimestamp: Int = getColumnIndexOrThrow(_stmt, "overrideTimestamp")
        val _columnIndexOfOverrideDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "overrideDurationMinutes")
        val _columnIndexOfOverrideText: Int = getColumnIndexOrThrow(_stmt, "overrideText")
        val _columnIndexOfOverrideCategoryId: Int = getColumnIndexOrThrow(_stmt, "overrideCategoryId")
        val _columnIndexOfOverrideUrl: Int = getColumnIndexOrThrow(_stmt, "overrideUrl")
        val _columnIndexOfOverrideDescription: Int = getColumnIndexOrThrow(_stmt, "overrideDescription")
        val _columnIndexOfOverrideIsAllDay: Int = getColumnIndexOrThrow(_stmt, "overrideIsAllDay")
        val _columnIndexOfOverrideAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "overrideAllDayLengthInDays")
        val _columnIndexOfOverrideIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "overrideIsAllDayReminderOn")
        val _columnIndexOfOverridePersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "overridePersonNoteIds")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<CalendarEventExceptionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CalendarEventExceptionEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpOccurrenceDate: String
          _tmpOccurrenceDate = _stmt.getText(_columnIndexOfOccurrenceDate)
          val _tmpIsCancelled: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsCancelled).toInt()
          _tmpIsCancelled = _tmp != 0
          val _tmpIsChecked: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp_1 != 0
          val _tmpCompletedAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt = null
          } else {
            _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmpOverrideTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfOverrideTimestamp)) {
            _tmpOverrideTimestamp = null
          } else {
            _tmpOverrideTimestamp = _stmt.getLong(_columnIndexOfOverrideTimestamp)
          }
          val _tmpOverrideDurationMinutes: Int?
          if (_stmt.isNull(_columnIndexOfOverrideDurationMinutes)) {
            _tmpOverrideDurationMinutes = null
          } else {
            _tmpOverrideDurationMinutes = _stmt.getLong(_columnIndexOfOverrideDurationMinutes).toInt()
          }
          val _tmpOverrideText: String?
          if (_stmt.isNull(_columnIndexOfOverrideText)) {
            _tmpOverrideText = null
          } else {
            _tmpOverrideText = _stmt.getText(_columnIndexOfOverrideText)
          }
          val _tmpOverrideCategoryId: String?
          if (_stmt.isNull(_columnIndexOfOverrideCategoryId)) {
            _tmpOverrideCategoryId = null
          } else {
            _tmpOverrideCategoryId = _stmt.getText(_columnIndexOfOverrideCategoryId)
          }
          val _tmpOverrideUrl: String?
          if (_stmt.isNull(_columnIndexOfOverrideUrl)) {
            _tmpOverrideUrl = null
          } else {
            _tmpOverrideUrl = _stmt.getText(_columnIndexOfOverrideUrl)
          }
          val _tmpOverrideDescription: String?
          if (_stmt.isNull(_columnIndexOfOverrideDescription)) {
            _tmpOverrideDescription = null
          } else {
            _tmpOverrideDescription = _stmt.getText(_columnIndexOfOverrideDescription)
          }
          val _tmpOverrideIsAllDay: Boolean?
          val _tmp_2: Int?
          if (_stmt.isNull(_columnIndexOfOverrideIsAllDay)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfOverrideIsAllDay).toInt()
          }
          _tmpOverrideIsAllDay = if (_tmp_2 == null) null else _tmp_2 != 0
          val _tmpOverrideAllDayLengthInDays: Int?
          if (_stmt.isNull(_columnIndexOfOverrideAllDayLengthInDays)) {
            _tmpOverrideAllDayLengthInDays = null
          } else {
            _tmpOverrideAllDayLengthInDays = _stmt.getLong(_columnIndexOfOverrideAllDayLengthInDays).toInt()
          }
          val _tmpOverrideIsAllDayReminderOn: Boolean?
          val _tmp_3: Int?
          if (_stmt.isNull(_columnIndexOfOverrideIsAllDayReminderOn)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfOverrideIsAllDayReminderOn).toInt()
          }
          _tmpOverrideIsAllDayReminderOn = if (_tmp_3 == null) null else _tmp_3 != 0
          val _tmpOverridePersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfOverridePersonNoteIds)) {
            _tmpOverridePersonNoteIds = null
          } else {
            _tmpOverridePersonNoteIds = _stmt.getText(_columnIndexOfOverridePersonNoteIds)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item =
              CalendarEventExceptionEntity(_tmpBlockId,_tmpOccurrenceDate,_tmpIsCancelled,_tmpIsChecked,_tmpCompletedAt,_tmpOverrideTimestamp,_tmpOverrideDurationMinutes,_tmpOverrideText,_tmpOverrideCategoryId,_tmpOverrideUrl,_tmpOverrideDescription,_tmpOverrideIsAllDay,_tmpOverrideAllDayLengthInDays,_tmpOverrideIsAllDayReminderOn,_tmpOverridePersonNoteIds,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds which of the given category ids are still used as an override by at least one row. The
   * IN list grows with the input, so the SQL is built per call before a connection is taken.
   */
  public override suspend fun getOverrideCategoryIdsUsedBy(categoryIds: List<String>): List<String> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT DISTINCT overrideCategoryId FROM calendar_event_exceptions WHERE overrideCategoryId IN (")
    val _inputSize: Int = categoryIds.size
    // appendPlaceholders writes one "?" per id, separated by commas. For three ids the statement
    // ends in "IN (?,?,?)".
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds each id in list order starting at index 1. The counter moves with the
        // placeholders, so the n-th id fills the n-th "?".
        for (_item: String in categoryIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: MutableList<String> = mutableListOf()
        // DISTINCT makes each matching id appear once, even when many rows share it. The result
        // holds only ids from the input list. NULL overrides never satisfy IN, so no null reaches
        // getText.
        while (_stmt.step()) {
          val _item_1: String
          // Index 0 is used directly because the query selects only the one column.
          _item_1 = _stmt.getText(0)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every exception row for the block. It runs on a writer connection inside a transaction
   * and returns nothing, so callers cannot learn how many rows went.
   */
  public override suspend fun deleteExceptionsForBlock(blockId: String) {
    val _sql: String = "DELETE FROM calendar_event_exceptions WHERE blockId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, blockId)
        // A single step() runs the DELETE. Statements that return no rows finish in one step.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the block's exceptions whose occurrenceDate is on or after the given value. The
   * comparison is between text values, so it follows date order only if the strings are fixed
   * width with the most significant part first.
   */
  public override suspend fun deleteExceptionsFrom(blockId: String, fromDateInclusive: String) {
    val _sql: String = "DELETE FROM calendar_event_exceptions WHERE blockId = ? AND occurrenceDate >= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, blockId)
        _argIndex = 2
        _stmt.bindText(_argIndex, fromDateInclusive)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The mirror of deleteExceptionsFrom. It deletes rows on or before the given occurrenceDate,
   * with the same text comparison caveat.
   */
  public override suspend fun deleteExceptionsUpTo(blockId: String, toDateInclusive: String) {
    val _sql: String = "DELETE FROM calendar_event_exceptions WHERE blockId = ? AND occurrenceDate <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, blockId)
        _argIndex = 2
        _stmt.bindText(_argIndex, toDateInclusive)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Moves the exceptions dated on or after fromDateInclusive from oldBlockId to newBlockId and
   * stamps them with updatedAt. Because updatedAt changes, getExceptionsModifiedSince reports the
   * moved rows to callers tracking changes. Rows before the date stay on the old block.
   */
  public override suspend fun rekeyExceptionsFrom(
    oldBlockId: String,
    newBlockId: String,
    fromDateInclusive: String,
    updatedAt: Long,
  ) {
    // Placeholders follow SET and then WHERE: 1 is the new block id, 2 is updatedAt, 3 is the old
    // block id and 4 is the date bound. The binds below must keep this order.
    val _sql: String = "UPDATE calendar_event_exceptions SET blockId = ?, updatedAt = ? WHERE blockId = ? AND occurrenceDate >= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newBlockId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 3
        _stmt.bindText(_argIndex, oldBlockId)
        _argIndex = 4
        _stmt.bindText(_argIndex, fromDateInclusive)
        // step() runs the UPDATE inside the transaction opened by performSuspending. No
        // changed-row count is returned, unlike replaceOverrideCategoryId.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The mirror of rekeyExceptionsFrom. It moves rows dated on or before toDateInclusive to
   * newBlockId and restamps their updatedAt.
   */
  public override suspend fun rekeyExceptionsUpTo(
    oldBlockId: String,
    newBlockId: String,
    toDateInclusive: String,
    updatedAt: Long,
  ) {
    // Same bind layout as the "from" variant: new id, updatedAt, old id, then the upper date
    // bound.
    val _sql: String = "UPDATE calendar_event_exceptions SET blockId = ?, updatedAt = ? WHERE blockId = ? AND occurrenceDate <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newBlockId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 3
        _stmt.bindText(_argIndex, oldBlockId)
        _argIndex = 4
        _stmt.bindText(_argIndex, toDateInclusive)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Repoints every exception whose override category equals oldCategoryId to newCategoryId and
   * restamps it. It returns how many rows changed, so 0 means no row used the old id.
   */
  public override suspend fun replaceOverrideCategoryId(
    oldCategoryId: String,
    newCategoryId: String,
    updatedAt: Long,
  ): Int {
    // Only rows with a non-null overrideCategoryId equal to oldCategoryId are touched. Rows
    // without a category override keep NULL.
    val _sql: String = "UPDATE calendar_event_exceptions SET overrideCategoryId = ?, updatedAt = ? WHERE overrideCategoryId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, newCategoryId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, updatedAt)
        _argIndex = 3
        _stmt.bindText(_argIndex, oldCategoryId)
        _stmt.step()
        // Reads the changed-row count from the same connection right after step(). It must run
        // before any other statement on this connection, or it would report that statement's count
        // instead.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The companion reports the type converters this DAO needs, and the list is empty. Every column
   * maps to text or an integer with inline Boolean and Int conversion, so no converter class is
   * required.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

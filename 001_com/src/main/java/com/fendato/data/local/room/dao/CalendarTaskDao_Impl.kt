/*
 * Reads and writes rows of the calendar_tasks table as CalendarTaskEntity objects on top of Room's
 * connection-based API. Writes go through one insert adapter that binds all twenty entity fields
 * into a single INSERT OR REPLACE statement. Each read follows the same path: prepare the SQL,
 * bind arguments, look up column positions by name, step through rows and rebuild entities field
 * by field. The two enum columns are stored as constant names and converted by a pair of private
 * helpers for each enum, used by the write path and every read path. Several queries hide tasks
 * whose note has a non-null trashedAt in notes_metadata, while others return every row.
 */
package com.fendato.data.local.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.TaskSource
import com.fendato.domain.model.RecurrenceFrequency
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Holds one RoomDatabase and one reusable insert adapter for its whole life. Every method gets a
 * connection through performSuspending or createFlow for that call only. Every statement a method
 * prepares is closed before the method returns or throws, so no statement or cursor outlives a
 * call.
 */
@Suppress("ktlint")
public class CalendarTaskDao_Impl(
  __db: RoomDatabase,
) : CalendarTaskDao {
  /**
   * Passed to performSuspending and createFlow by every method so they can obtain a connection
   * and, for the two write methods, a transaction. It is assigned once in init and never changed.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every upsertTasks call. It owns both the SQL text and the
   * mapping from entity fields to statement parameters.
   */
  private val __insertAdapterOfCalendarTaskEntity: EntityInsertAdapter<CalendarTaskEntity>
  /**
   * Assigns both vals exactly once. The adapter keeps no connection of its own; it receives one
   * each time insert is called from upsertTasks.
   */
  init {
    this.__db = __db
    // The adapter's insert prepares the statement from createQuery and calls bind once for each
    // entity. The parameter numbers in bind must therefore stay in step with the column list in
    // createQuery; a gap or a shifted number would write values into the wrong columns without any
    // error.
    this.__insertAdapterOfCalendarTaskEntity = object : EntityInsertAdapter<CalendarTaskEntity>() {
      // OR REPLACE turns the insert into an upsert. When a new row would break a PRIMARY KEY or
      // UNIQUE constraint, SQLite deletes the existing row and inserts the new one, so every
      // column is overwritten, including those the caller left null. Column names and ? marks are
      // matched by position. Adding a field means adding a column name here, one more ?, and a
      // bind call with the next number.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `calendar_tasks` (`blockId`,`noteId`,`text`,`isChecked`,`targetDate`,`reminderTimestamp`,`sourceType`,`categoryId`,`durationMinutes`,`url`,`description`,`recurrenceFrequency`,`recurrenceInterval`,`recurrenceDaysOfWeek`,`recurrenceUntil`,`spaceId`,`isAllDay`,`allDayLengthInDays`,`isAllDayReminderOn`,`personNoteIds`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameters are numbered from 1 in the column order of createQuery, from blockId at 1 to
      // personNoteIds at 20. Non-null strings are bound directly, nullable values become SQL NULL
      // when absent, and booleans and Ints are widened to Long.
      protected override fun bind(statement: SQLiteStatement, entity: CalendarTaskEntity) {
        statement.bindText(1, entity.blockId)
        statement.bindText(2, entity.noteId)
        statement.bindText(3, entity.text)
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false. Every
        // read path treats any nonzero value as true, and getUpcomingTasks depends on unchecked
        // tasks being stored as exactly 0.
        val _tmp: Int = if (entity.isChecked) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        // The property is copied into a local first. This lets the compiler smart-cast the checked
        // value to String for bindText, and the null test and the bind see the same value.
        val _tmpTargetDate: String? = entity.targetDate
        if (_tmpTargetDate == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpTargetDate)
        }
        // An absent reminder is stored as SQL NULL, not as a sentinel number. Readers can
        // therefore tell "no reminder" apart from a timestamp of 0.
        val _tmpReminderTimestamp: Long? = entity.reminderTimestamp
        if (_tmpReminderTimestamp == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpReminderTimestamp)
        }
        // sourceType is non-null and is always written as the constant's name, DAILY or NOTE.
        // __TaskSource_stringToEnum must accept exactly these strings, or any read that meets this
        // row will throw.
        statement.bindText(7, __TaskSource_enumToString(entity.sourceType))
        val _tmpCategoryId: String? = entity.categoryId
        if (_tmpCategoryId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCategoryId)
        }
        // durationMinutes is a non-null Int widened to Long. Every Int fits in a Long, so nothing
        // is lost on write, and the Int read-back restores the same value.
        statement.bindLong(9, entity.durationMinutes.toLong())
        val _tmpUrl: String? = entity.url
        if (_tmpUrl == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpUrl)
        }
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpDescription)
        }
        // A null frequency is stored as SQL NULL. Only a non-null frequency goes through the name
        // mapping, and readers check for NULL before they convert the column back.
        val _tmpRecurrenceFrequency: RecurrenceFrequency? = entity.recurrenceFrequency
        if (_tmpRecurrenceFrequency == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, __RecurrenceFrequency_enumToString(_tmpRecurrenceFrequency))
        }
        // recurrenceInterval is non-null, so it is written even when recurrenceFrequency is null.
        // No range check is made here, so 0 or a negative interval is stored unchanged.
        statement.bindLong(13, entity.recurrenceInterval.toLong())
        // recurrenceDaysOfWeek and recurrenceUntil are stored as plain text. This class neither
        // parses nor validates them, so any format rules belong to the code that builds the
        // entity.
        val _tmpRecurrenceDaysOfWeek: String? = entity.recurrenceDaysOfWeek
        if (_tmpRecurrenceDaysOfWeek == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpRecurrenceDaysOfWeek)
        }
        val _tmpRecurrenceUntil: String? = entity.recurrenceUntil
        if (_tmpRecurrenceUntil == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpRecurrenceUntil)
        }
        // spaceId is non-null. Together with noteId, it is one of the two keys that
        // getTasksForNote and deleteTasksByNoteId match on.
        statement.bindText(16, entity.spaceId)
        // Encoded like isChecked: 1 for true, 0 for false.
        val _tmp_1: Int = if (entity.isAllDay) 1 else 0
        statement.bindLong(17, _tmp_1.toLong())
        // Stored as given, with no range check, so 0 or a negative length is saved unchanged and
        // read back unchanged.
        statement.bindLong(18, entity.allDayLengthInDays.toLong())
        val _tmp_2: Int = if (entity.isAllDayReminderOn) 1 else 0
        statement.bindLong(19, _tmp_2.toLong())
        // Stored as one nullable text value. This class does not split or interpret its contents.
        val _tmpPersonNoteIds: String? = entity.personNoteIds
        if (_tmpPersonNoteIds == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpPersonNoteIds)
        }
      }
    }
  }

  /**
   * Runs on a writable connection inside a transaction (isReadOnly is false, inTransaction is
   * true). If any row fails, the exception leaves the call and rows already inserted by the same
   * call are rolled back. An empty list inserts nothing. When two entities in one list collide on
   * a key, the later one replaces the earlier one, because rows are inserted in list order.
   */
  public override suspend fun upsertTasks(tasks: List<CalendarTaskEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCalendarTaskEntity.insert(_connection, tasks)
  }

  /**
   * Returns tasks from every space whose targetDate begins with the given text, skipping tasks of
   * trashed notes. The argument is joined to '%' inside the SQL, so LIKE performs a prefix match.
   * For example, the prefix AB matches AB, AB-1 and ABC but not XAB. Rows with a NULL targetDate
   * never match.
   */
  public override suspend fun getTasksInMonth(yearMonth: String): List<CalendarTaskEntity> {
    // LIKE also treats % and _ inside the bound value as wildcards. Under SQLite's default setting
    // it ignores letter case for ASCII. The NOT IN subquery drops any task whose noteId appears in
    // notes_metadata with a non-null trashedAt. A task whose noteId has no notes_metadata row at
    // all is kept.
    val _sql: String = "SELECT * FROM calendar_tasks WHERE targetDate LIKE ? || '%' AND noteId NOT IN (SELECT noteId FROM notes_metadata WHERE trashedAt IS NOT NULL)"
    // Runs read-only and outside a transaction (isReadOnly is true, inTransaction is false). The
    // lambda receives the connection, and whatever it returns becomes the method's result.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind positions start at 1. This query has a single ? mark, so only position 1 is used.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, yearMonth)
        // Column positions are looked up by name once, before any row is read, and reused for
        // every row. getColumnIndexOrThrow fails here, before the first step, if SELECT * no
        // longer returns a column that the entity needs.
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfReminderTimestamp: Int = getColumnIndexOrThrow(_stmt, "reminderTimestamp")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRecurrenceFrequency: Int = getColumnIndexOrThrow(_stmt, "recurrenceFrequency")
        val _columnIndexOfRecurrenceInterval: Int = getColumnIndexOrThrow(_stmt, "recurrenceInterval")
        val _columnIndexOfRecurrenceDaysOfWeek: Int = getColumnIndexOrThrow(_stmt, "recurrenceDaysOfWeek")
        val _columnIndexOfRecurrenceUntil: Int = getColumnIndexOrThrow(_stmt, "recurrenceUntil")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfIsAllDay: Int = getColumnIndexOrThrow(_stmt, "isAllDay")
        val _columnIndexOfAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "allDayLengthInDays")
        val _columnIndexOfIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "isAllDayReminderOn")
        val _columnIndexOfPersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "personNoteIds")
        // Stays empty when nothing matches, so callers get an empty list, never null.
        val _result: MutableList<CalendarTaskEntity> = mutableListOf()
        // step() moves to the next row and returns false once the rows run out, which ends the
        // loop.
        while (_stmt.step()) {
          val _item: CalendarTaskEntity
          val _tmpBlockId: String
          // blockId, noteId, text, spaceId and sourceType are read without a NULL check because
          // the entity declares them non-null.
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpIsChecked: Boolean
          val _tmp: Int
          // Any stored value other than 0 reads as true, so a stored 2 or -1 also counts as
          // checked. The adapter itself only writes 0 or 1.
          _tmp = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp != 0
          // Each nullable column is tested with isNull first, so SQL NULL becomes Kotlin null
          // instead of being read as text.
          val _tmpTargetDate: String?
          if (_stmt.isNull(_columnIndexOfTargetDate)) {
            _tmpTargetDate = null
          } else {
            _tmpTargetDate = _stmt.getText(_columnIndexOfTargetDate)
          }
          val _tmpReminderTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfReminderTimestamp)) {
            _tmpReminderTimestamp = null
          } else {
            // Read as a full Long with no narrowing, unlike the Int columns below.
            _tmpReminderTimestamp = _stmt.getLong(_columnIndexOfReminderTimestamp)
          }
          val _tmpSourceType: TaskSource
          // Turns the stored name back into TaskSource. Any other string, such as a lowercase
          // note, throws IllegalArgumentException and aborts the whole query; the bad row is not
          // skipped.
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpDurationMinutes: Int
          // Int fields are read as Long and narrowed with toInt, which keeps only the low 32 bits.
          // A stored 4294967297 would come back as 1. Values written by the adapter started as
          // Ints, so they come back exactly.
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpRecurrenceFrequency: RecurrenceFrequency?
          if (_stmt.isNull(_columnIndexOfRecurrenceFrequency)) {
            _tmpRecurrenceFrequency = null
          } else {
            // The conversion runs only for non-null text. An unknown frequency name fails the
            // whole read, just as an unknown sourceType does.
            _tmpRecurrenceFrequency = __RecurrenceFrequency_stringToEnum(_stmt.getText(_columnIndexOfRecurrenceFrequency))
          }
          val _tmpRecurrenceInterval: Int
          _tmpRecurrenceInterval = _stmt.getLong(_columnIndexOfRecurrenceInterval).toInt()
          val _tmpRecurrenceDaysOfWeek: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceDaysOfWeek)) {
            _tmpRecurrenceDaysOfWeek = null
          } else {
            _tmpRecurrenceDaysOfWeek = _stmt.getText(_columnIndexOfRecurrenceDaysOfWeek)
          }
          val _tmpRecurrenceUntil: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceUntil)) {
            _tmpRecurrenceUntil = null
          } else {
            _tmpRecurrenceUntil = _stmt.getText(_columnIndexOfRecurrenceUntil)
          }
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpIsAllDay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAllDay).toInt()
          _tmpIsAllDay = _tmp_1 != 0
          val _tmpAllDayLengthInDays: Int
          _tmpAllDayLengthInDays = _stmt.getLong(_columnIndexOfAllDayLengthInDays).toInt()
          val _tmpIsAllDayReminderOn: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsAllDayReminderOn).toInt()
          _tmpIsAllDayReminderOn = _tmp_2 != 0
          val _tmpPersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfPersonNoteIds)) {
            _tmpPersonNoteIds = null
          } else {
            _tmpPersonNoteIds = _stmt.getText(_columnIndexOfPersonNoteIds)
          }
          // The arguments are positional and follow the same twenty-field order as the insert
          // column list. If the entity's constructor parameters were reordered without changing
          // this call, neighbouring fields of the same type, such as two Strings or two Ints,
          // would silently swap values.
          _item = CalendarTaskEntity(_tmpBlockId,_tmpNoteId,_tmpText,_tmpIsChecked,_tmpTargetDate,_tmpReminderTimestamp,_tmpSourceType,_tmpCategoryId,_tmpDurationMinutes,_tmpUrl,_tmpDescription,_tmpRecurrenceFrequency,_tmpRecurrenceInterval,_tmpRecurrenceDaysOfWeek,_tmpRecurrenceUntil,_tmpSpaceId,_tmpIsAllDay,_tmpAllDayLengthInDays,_tmpIsAllDayReminderOn,_tmpPersonNoteIds)
          _result.add(_item)
        }
        // The list is the lambda's last expression, so performSuspending hands it back as the
        // method's result.
        _result
      } finally {
        // Runs on success and on failure alike, so the prepared statement never outlives the call.
        _stmt.close()
      }
    }
  }

  /**
   * Same row mapping as getTasksInMonth, but targetDate must equal the argument exactly. The
   * stored text and the argument must match character for character, including separators and zero
   * padding. Tasks of trashed notes are filtered out in the same way, and tasks from every space
   * are returned.
   */
  public override suspend fun getTasksOnDate(dateString: String): List<CalendarTaskEntity> {
    // = compares text with SQLite's default binary collation. Unlike LIKE, it is case-sensitive
    // and has no wildcards. A NULL targetDate equals nothing, so such rows are never returned.
    val _sql: String = "SELECT * FROM calendar_tasks WHERE targetDate = ? AND noteId NOT IN (SELECT noteId FROM notes_metadata WHERE trashedAt IS NOT NULL)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The date is passed as a bound parameter, not pasted into the SQL text, so the prepared
        // SQL is the same for every call.
        _stmt.bindText(_argIndex, dateString)
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfReminderTimestamp: Int = getColumnIndexOrThrow(_stmt, "reminderTimestamp")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRecurrenceFrequency: Int = getColumnIndexOrThrow(_stmt, "recurrenceFrequency")
        val _columnIndexOfRecurrenceInterval: Int = getColumnIndexOrThrow(_stmt, "recurrenceInterval")
        val _columnIndexOfRecurrenceDaysOfWeek: Int = getColumnIndexOrThrow(_stmt, "recurrenceDaysOfWeek")
        val _columnIndexOfRecurrenceUntil: Int = getColumnIndexOrThrow(_stmt, "recurrenceUntil")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfIsAllDay: Int = getColumnIndexOrThrow(_stmt, "isAllDay")
        val _columnIndexOfAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "allDayLengthInDays")
        val _columnIndexOfIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "isAllDayReminderOn")
        val _columnIndexOfPersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "personNoteIds")
        // The query has no ORDER BY, so rows come back in whatever order SQLite produces. Callers
        // that need a stable order must sort the list themselves; the same holds for every list
        // query here except getUpcomingTasks.
        val _result: MutableList<CalendarTaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CalendarTaskEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpIsChecked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp != 0
          val _tmpTargetDate: String?
          if (_stmt.isNull(_columnIndexOfTargetDate)) {
            _tmpTargetDate = null
          } else {
            _tmpTargetDate = _stmt.getText(_columnIndexOfTargetDate)
          }
          val _tmpReminderTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfReminderTimestamp)) {
            _tmpReminderTimestamp = null
          } else {
            _tmpReminderTimestamp = _stmt.getLong(_columnIndexOfReminderTimestamp)
          }
          val _tmpSourceType: TaskSource
          // As in every read here, this conversion depends on the exact spellings used by
          // __TaskSource_enumToString.
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpDurationMinutes: Int
          // The duration comes back as the Int written by the adapter. This class applies no unit
          // conversion or bounds to it.
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpRecurrenceFrequency: RecurrenceFrequency?
          if (_stmt.isNull(_columnIndexOfRecurrenceFrequency)) {
            _tmpRecurrenceFrequency = null
          } else {
            _tmpRecurrenceFrequency = __RecurrenceFrequency_stringToEnum(_stmt.getText(_columnIndexOfRecurrenceFrequency))
          }
          val _tmpRecurrenceInterval: Int
          _tmpRecurrenceInterval = _stmt.getLong(_columnIndexOfRecurrenceInterval).toInt()
          val _tmpRecurrenceDaysOfWeek: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceDaysOfWeek)) {
            _tmpRecurrenceDaysOfWeek = null
          } else {
            _tmpRecurrenceDaysOfWeek = _stmt.getText(_columnIndexOfRecurrenceDaysOfWeek)
          }
          val _tmpRecurrenceUntil: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceUntil)) {
            _tmpRecurrenceUntil = null
          } else {
            _tmpRecurrenceUntil = _stmt.getText(_columnIndexOfRecurrenceUntil)
          }
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpIsAllDay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAllDay).toInt()
          // Decoded like isChecked, so any nonzero value reads as true.
          _tmpIsAllDay = _tmp_1 != 0
          val _tmpAllDayLengthInDays: Int
          _tmpAllDayLengthInDays = _stmt.getLong(_columnIndexOfAllDayLengthInDays).toInt()
          val _tmpIsAllDayReminderOn: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsAllDayReminderOn).toInt()
          _tmpIsAllDayReminderOn = _tmp_2 != 0
          val _tmpPersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfPersonNoteIds)) {
            _tmpPersonNoteIds = null
          } else {
            _tmpPersonNoteIds = _stmt.getText(_columnIndexOfPersonNoteIds)
          }
          // Fields are assembled in the same order as in every other read method. A change to the
          // entity must be repeated in all eight mapping blocks.
          _item = CalendarTaskEntity(_tmpBlockId,_tmpNoteId,_tmpText,_tmpIsChecked,_tmpTargetDate,_tmpReminderTimestamp,_tmpSourceType,_tmpCategoryId,_tmpDurationMinutes,_tmpUrl,_tmpDescription,_tmpRecurrenceFrequency,_tmpRecurrenceInterval,_tmpRecurrenceDaysOfWeek,_tmpRecurrenceUntil,_tmpSpaceId,_tmpIsAllDay,_tmpAllDayLengthInDays,_tmpIsAllDayReminderOn,_tmpPersonNoteIds)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the task whose blockId matches, or null. This query has no notes_metadata filter, so
   * tasks of trashed notes are returned too. LIMIT 1 stops after the first match; the query does
   * not fix which row that is if several rows share a blockId.
   */
  public override suspend fun getTaskById(blockId: String): CalendarTaskEntity? {
    val _sql: String = "SELECT * FROM calendar_tasks WHERE blockId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // blockId is compared with =, so the match is exact and case-sensitive.
        _stmt.bindText(_argIndex, blockId)
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfReminderTimestamp: Int = getColumnIndexOrThrow(_stmt, "reminderTimestamp")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRecurrenceFrequency: Int = getColumnIndexOrThrow(_stmt, "recurrenceFrequency")
        val _columnIndexOfRecurrenceInterval: Int = getColumnIndexOrThrow(_stmt, "recurrenceInterval")
        val _columnIndexOfRecurrenceDaysOfWeek: Int = getColumnIndexOrThrow(_stmt, "recurrenceDaysOfWeek")
        val _columnIndexOfRecurrenceUntil: Int = getColumnIndexOrThrow(_stmt, "recurrenceUntil")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfIsAllDay: Int = getColumnIndexOrThrow(_stmt, "isAllDay")
        val _columnIndexOfAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "allDayLengthInDays")
        val _columnIndexOfIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "isAllDayReminderOn")
        val _columnIndexOfPersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "personNoteIds")
        // Declared without a value and assigned on exactly one of the two branches below. A single
        // step() replaces the loop: true means a row exists and is mapped, and false means no
        // match.
        val _result: CalendarTaskEntity?
        if (_stmt.step()) {
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpIsChecked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp != 0
          val _tmpTargetDate: String?
          if (_stmt.isNull(_columnIndexOfTargetDate)) {
            _tmpTargetDate = null
          } else {
            _tmpTargetDate = _stmt.getText(_columnIndexOfTargetDate)
          }
          val _tmpReminderTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfReminderTimestamp)) {
            _tmpReminderTimestamp = null
          } else {
            _tmpReminderTimestamp = _stmt.getLong(_columnIndexOfReminderTimestamp)
          }
          val _tmpSourceType: TaskSource
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpRecurrenceFrequency: RecurrenceFrequency?
          if (_stmt.isNull(_columnIndexOfRecurrenceFrequency)) {
            _tmpRecurrenceFrequency = null
          } else {
            _tmpRecurrenceFrequency = __RecurrenceFrequency_stringToEnum(_stmt.getText(_columnIndexOfRecurrenceFrequency))
          }
          val _tmpRecurrenceInterval: Int
          _tmpRecurrenceInterval = _stmt.getLong(_columnIndexOfRecurrenceInterval).toInt()
          val _tmpRecurrenceDaysOfWeek: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceDaysOfWeek)) {
            _tmpRecurrenceDaysOfWeek = null
          } else {
            _tmpRecurrenceDaysOfWeek = _stmt.getText(_columnIndexOfRecurrenceDaysOfWeek)
          }
          val _tmpRecurrenceUntil: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceUntil)) {
            _tmpRecurrenceUntil = null
          } else {
            _tmpRecurrenceUntil = _stmt.getText(_columnIndexOfRecurrenceUntil)
          }
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpIsAllDay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAllDay).toInt()
          _tmpIsAllDay = _tmp_1 != 0
          val _tmpAllDayLengthInDays: Int
          _tmpAllDayLengthInDays = _stmt.getLong(_columnIndexOfAllDayLengthInDays).toInt()
          val _tmpIsAllDayReminderOn: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsAllDayReminderOn).toInt()
          _tmpIsAllDayReminderOn = _tmp_2 != 0
          val _tmpPersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfPersonNoteIds)) {
            _tmpPersonNoteIds = null
          } else {
            _tmpPersonNoteIds = _stmt.getText(_columnIndexOfPersonNoteIds)
          }
          // Built straight into _result, since a single-row lookup has no list to add to.
          _result = CalendarTaskEntity(_tmpBlockId,_tmpNoteId,_tmpText,_tmpIsChecked,_tmpTargetDate,_tmpReminderTimestamp,_tmpSourceType,_tmpCategoryId,_tmpDurationMinutes,_tmpUrl,_tmpDescription,_tmpRecurrenceFrequency,_tmpRecurrenceInterval,_tmpRecurrenceDaysOfWeek,_tmpRecurrenceUntil,_tmpSpaceId,_tmpIsAllDay,_tmpAllDayLengthInDays,_tmpIsAllDayReminderOn,_tmpPersonNoteIds)
        } else {
          // No matching row yields null, not an exception.
          _result = null
        }
        // Either the mapped entity or null becomes the value returned by performSuspending.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns which of the given category ids are used by at least one task, each id at most once.
   * For input a, b, c where tasks use a twice and c once, the result holds a and c in no
   * guaranteed order. Tasks in trashed notes count too, because this query has no notes_metadata
   * filter.
   */
  public override suspend fun getCategoryIdsUsedByTasks(categoryIds: List<String>): List<String> {
    // The SQL is built on every call because the number of ? marks depends on the size of the
    // list.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT DISTINCT categoryId FROM calendar_tasks WHERE categoryId IN (")
    val _inputSize: Int = categoryIds.size
    // appendPlaceholders writes one ? per element, separated by commas, so three ids give IN
    // (?,?,?). An empty list gives IN (), which SQLite accepts and which matches nothing, so the
    // result is empty.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the ids in list order to positions 1 through n, matching the ? marks written
        // above. A repeated id is simply bound twice, and DISTINCT still keeps the output unique.
        for (_item: String in categoryIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: String
          // The query selects a single column, so it is read at index 0; column indexes start at 0
          // while bind positions start at 1. IN never matches NULL, so every returned categoryId
          // is non-null text.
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
   * Returns every task of one note within one space, whether or not the note is trashed. Both keys
   * must match, so the same noteId under another spaceId is not returned.
   */
  public override suspend fun getTasksForNote(spaceId: String, noteId: String): List<CalendarTaskEntity> {
    val _sql: String = "SELECT * FROM calendar_tasks WHERE spaceId = ? AND noteId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // spaceId goes to position 1 and noteId to position 2, following the order of the ? marks
        // in the SQL. Swapping them would silently match nothing.
        _stmt.bindText(_argIndex, spaceId)
        _argIndex = 2
        _stmt.bindText(_argIndex, noteId)
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfReminderTimestamp: Int = getColumnIndexOrThrow(_stmt, "reminderTimestamp")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRecurrenceFrequency: Int = getColumnIndexOrThrow(_stmt, "recurrenceFrequency")
        val _columnIndexOfRecurrenceInterval: Int = getColumnIndexOrThrow(_stmt, "recurrenceInterval")
        val _columnIndexOfRecurrenceDaysOfWeek: Int = getColumnIndexOrThrow(_stmt, "recurrenceDaysOfWeek")
        val _columnIndexOfRecurrenceUntil: Int = getColumnIndexOrThrow(_stmt, "recurrenceUntil")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfIsAllDay: Int = getColumnIndexOrThrow(_stmt, "isAllDay")
        val _columnIndexOfAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "allDayLengthInDays")
        val _columnIndexOfIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "isAllDayReminderOn")
        val _columnIndexOfPersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "personNoteIds")
        val _result: MutableList<CalendarTaskEntity> = mutableListOf()
        // May return several rows, since any number of tasks can share the same spaceId and
        // noteId.
        while (_stmt.step()) {
          val _item: CalendarTaskEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpIsChecked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp != 0
          val _tmpTargetDate: String?
          if (_stmt.isNull(_columnIndexOfTargetDate)) {
            _tmpTargetDate = null
          } else {
            _tmpTargetDate = _stmt.getText(_columnIndexOfTargetDate)
          }
          val _tmpReminderTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfReminderTimestamp)) {
            _tmpReminderTimestamp = null
          } else {
            _tmpReminderTimestamp = _stmt.getLong(_columnIndexOfReminderTimestamp)
          }
          val _tmpSourceType: TaskSource
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpRecurrenceFrequency: RecurrenceFrequency?
          if (_stmt.isNull(_columnIndexOfRecurrenceFrequency)) {
            _tmpRecurrenceFrequency = null
          } else {
            _tmpRecurrenceFrequency = __RecurrenceFrequency_stringToEnum(_stmt.getText(_columnIndexOfRecurrenceFrequency))
          }
          val _tmpRecurrenceInterval: Int
          _tmpRecurrenceInterval = _stmt.getLong(_columnIndexOfRecurrenceInterval).toInt()
          val _tmpRecurrenceDaysOfWeek: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceDaysOfWeek)) {
            _tmpRecurrenceDaysOfWeek = null
          } else {
            _tmpRecurrenceDaysOfWeek = _stmt.getText(_columnIndexOfRecurrenceDaysOfWeek)
          }
          val _tmpRecurrenceUntil: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceUntil)) {
            _tmpRecurrenceUntil = null
          } else {
            _tmpRecurrenceUntil = _stmt.getText(_columnIndexOfRecurrenceUntil)
          }
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpIsAllDay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAllDay).toInt()
          _tmpIsAllDay = _tmp_1 != 0
          val _tmpAllDayLengthInDays: Int
          _tmpAllDayLengthInDays = _stmt.getLong(_columnIndexOfAllDayLengthInDays).toInt()
          val _tmpIsAllDayReminderOn: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsAllDayReminderOn).toInt()
          _tmpIsAllDayReminderOn = _tmp_2 != 0
          val _tmpPersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfPersonNoteIds)) {
            _tmpPersonNoteIds = null
          } else {
            _tmpPersonNoteIds = _stmt.getText(_columnIndexOfPersonNoteIds)
          }
          _item = CalendarTaskEntity(_tmpBlockId,_tmpNoteId,_tmpText,_tmpIsChecked,_tmpTargetDate,_tmpReminderTimestamp,_tmpSourceType,_tmpCategoryId,_tmpDurationMinutes,_tmpUrl,_tmpDescription,_tmpRecurrenceFrequency,_tmpRecurrenceInterval,_tmpRecurrenceDaysOfWeek,_tmpRecurrenceUntil,_tmpSpaceId,_tmpIsAllDay,_tmpAllDayLengthInDays,_tmpIsAllDayReminderOn,_tmpPersonNoteIds)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns unchecked tasks from every space whose targetDate is at or after fromDate, skipping
   * tasks of trashed notes. The comparison and the sort are on text, character by character, so 10
   * sorts before 9. They follow calendar order only if every stored date uses a fixed-width format
   * with the largest unit first.
   */
  public override suspend fun getUpcomingTasks(fromDate: String): List<CalendarTaskEntity> {
    // isChecked = 0 depends on the adapter writing false as exactly 0. A NULL targetDate fails the
    // >= test, so such rows are excluded. The query does not fix the order of rows that share the
    // same targetDate.
    val _sql: String = "SELECT * FROM calendar_tasks WHERE targetDate >= ? AND isChecked = 0 AND noteId NOT IN (SELECT noteId FROM notes_metadata WHERE trashedAt IS NOT NULL) ORDER BY targetDate ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // fromDate is included in the range because the comparison is >=.
        _stmt.bindText(_argIndex, fromDate)
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfReminderTimestamp: Int = getColumnIndexOrThrow(_stmt, "reminderTimestamp")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRecurrenceFrequency: Int = getColumnIndexOrThrow(_stmt, "recurrenceFrequency")
        val _columnIndexOfRecurrenceInterval: Int = getColumnIndexOrThrow(_stmt, "recurrenceInterval")
        val _columnIndexOfRecurrenceDaysOfWeek: Int = getColumnIndexOrThrow(_stmt, "recurrenceDaysOfWeek")
        val _columnIndexOfRecurrenceUntil: Int = getColumnIndexOrThrow(_stmt, "recurrenceUntil")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfIsAllDay: Int = getColumnIndexOrThrow(_stmt, "isAllDay")
        val _columnIndexOfAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "allDayLengthInDays")
        val _columnIndexOfIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "isAllDayReminderOn")
        val _columnIndexOfPersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "personNoteIds")
        val _result: MutableList<CalendarTaskEntity> = mutableListOf()
        // SQLite returns the rows already sorted, and the loop keeps that order in the list.
        while (_stmt.step()) {
          val _item: CalendarTaskEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpIsChecked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp != 0
          val _tmpTargetDate: String?
          if (_stmt.isNull(_columnIndexOfTargetDate)) {
            _tmpTargetDate = null
          } else {
            _tmpTargetDate = _stmt.getText(_columnIndexOfTargetDate)
          }
          val _tmpReminderTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfReminderTimestamp)) {
            _tmpReminderTimestamp = null
          } else {
            _tmpReminderTimestamp = _stmt.getLong(_columnIndexOfReminderTimestamp)
          }
          val _tmpSourceType: TaskSource
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpRecurrenceFrequency: RecurrenceFrequency?
          if (_stmt.isNull(_columnIndexOfRecurrenceFrequency)) {
            _tmpRecurrenceFrequency = null
          } else {
            _tmpRecurrenceFrequency = __RecurrenceFrequency_stringToEnum(_stmt.getText(_columnIndexOfRecurrenceFrequency))
          }
          val _tmpRecurrenceInterval: Int
          _tmpRecurrenceInterval = _stmt.getLong(_columnIndexOfRecurrenceInterval).toInt()
          val _tmpRecurrenceDaysOfWeek: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceDaysOfWeek)) {
            _tmpRecurrenceDaysOfWeek = null
          } else {
            _tmpRecurrenceDaysOfWeek = _stmt.getText(_columnIndexOfRecurrenceDaysOfWeek)
          }
          val _tmpRecurrenceUntil: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceUntil)) {
            _tmpRecurrenceUntil = null
          } else {
            _tmpRecurrenceUntil = _stmt.getText(_columnIndexOfRecurrenceUntil)
          }
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpIsAllDay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAllDay).toInt()
          _tmpIsAllDay = _tmp_1 != 0
          val _tmpAllDayLengthInDays: Int
          _tmpAllDayLengthInDays = _stmt.getLong(_columnIndexOfAllDayLengthInDays).toInt()
          val _tmpIsAllDayReminderOn: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsAllDayReminderOn).toInt()
          _tmpIsAllDayReminderOn = _tmp_2 != 0
          val _tmpPersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfPersonNoteIds)) {
            _tmpPersonNoteIds = null
          } else {
            _tmpPersonNoteIds = _stmt.getText(_columnIndexOfPersonNoteIds)
          }
          _item = CalendarTaskEntity(_tmpBlockId,_tmpNoteId,_tmpText,_tmpIsChecked,_tmpTargetDate,_tmpReminderTimestamp,_tmpSourceType,_tmpCategoryId,_tmpDurationMinutes,_tmpUrl,_tmpDescription,_tmpRecurrenceFrequency,_tmpRecurrenceInterval,_tmpRecurrenceDaysOfWeek,_tmpRecurrenceUntil,_tmpSpaceId,_tmpIsAllDay,_tmpAllDayLengthInDays,_tmpIsAllDayReminderOn,_tmpPersonNoteIds)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every task from every space whose note is not trashed, with no date or checked filter.
   * It is the one-time counterpart of getTasksOutsideTrashAcrossSpacesFlow.
   */
  public override suspend fun getTasksOutsideTrashAcrossSpaces(): List<CalendarTaskEntity> {
    val _sql: String = "SELECT * FROM calendar_tasks WHERE noteId NOT IN (SELECT noteId FROM notes_metadata WHERE trashedAt IS NOT NULL)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // No binding step comes before the column lookups because this query has no ? parameters.
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfReminderTimestamp: Int = getColumnIndexOrThrow(_stmt, "reminderTimestamp")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRecurrenceFrequency: Int = getColumnIndexOrThrow(_stmt, "recurrenceFrequency")
        val _columnIndexOfRecurrenceInterval: Int = getColumnIndexOrThrow(_stmt, "recurrenceInterval")
        val _columnIndexOfRecurrenceDaysOfWeek: Int = getColumnIndexOrThrow(_stmt, "recurrenceDaysOfWeek")
        val _columnIndexOfRecurrenceUntil: Int = getColumnIndexOrThrow(_stmt, "recurrenceUntil")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfIsAllDay: Int = getColumnIndexOrThrow(_stmt, "isAllDay")
        val _columnIndexOfAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "allDayLengthInDays")
        val _columnIndexOfIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "isAllDayReminderOn")
        val _columnIndexOfPersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "personNoteIds")
        val _result: MutableList<CalendarTaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CalendarTaskEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpIsChecked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp != 0
          val _tmpTargetDate: String?
          if (_stmt.isNull(_columnIndexOfTargetDate)) {
            _tmpTargetDate = null
          } else {
            _tmpTargetDate = _stmt.getText(_columnIndexOfTargetDate)
          }
          val _tmpReminderTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfReminderTimestamp)) {
            _tmpReminderTimestamp = null
          } else {
            _tmpReminderTimestamp = _stmt.getLong(_columnIndexOfReminderTimestamp)
          }
          val _tmpSourceType: TaskSource
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpRecurrenceFrequency: RecurrenceFrequency?
          if (_stmt.isNull(_columnIndexOfRecurrenceFrequency)) {
            _tmpRecurrenceFrequency = null
          } else {
            _tmpRecurrenceFrequency = __RecurrenceFrequency_stringToEnum(_stmt.getText(_columnIndexOfRecurrenceFrequency))
          }
          val _tmpRecurrenceInterval: Int
          _tmpRecurrenceInterval = _stmt.getLong(_columnIndexOfRecurrenceInterval).toInt()
          val _tmpRecurrenceDaysOfWeek: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceDaysOfWeek)) {
            _tmpRecurrenceDaysOfWeek = null
          } else {
            _tmpRecurrenceDaysOfWeek = _stmt.getText(_columnIndexOfRecurrenceDaysOfWeek)
          }
          val _tmpRecurrenceUntil: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceUntil)) {
            _tmpRecurrenceUntil = null
          } else {
            _tmpRecurrenceUntil = _stmt.getText(_columnIndexOfRecurrenceUntil)
          }
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpIsAllDay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAllDay).toInt()
          _tmpIsAllDay = _tmp_1 != 0
          val _tmpAllDayLengthInDays: Int
          _tmpAllDayLengthInDays = _stmt.getLong(_columnIndexOfAllDayLengthInDays).toInt()
          val _tmpIsAllDayReminderOn: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsAllDayReminderOn).toInt()
          _tmpIsAllDayReminderOn = _tmp_2 != 0
          val _tmpPersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfPersonNoteIds)) {
            _tmpPersonNoteIds = null
          } else {
            _tmpPersonNoteIds = _stmt.getText(_columnIndexOfPersonNoteIds)
          }
          // The same twenty-field mapping as the other reads, so every emitted entity has the same
          // shape whichever query produced it.
          _item = CalendarTaskEntity(_tmpBlockId,_tmpNoteId,_tmpText,_tmpIsChecked,_tmpTargetDate,_tmpReminderTimestamp,_tmpSourceType,_tmpCategoryId,_tmpDurationMinutes,_tmpUrl,_tmpDescription,_tmpRecurrenceFrequency,_tmpRecurrenceInterval,_tmpRecurrenceDaysOfWeek,_tmpRecurrenceUntil,_tmpSpaceId,_tmpIsAllDay,_tmpAllDayLengthInDays,_tmpIsAllDayReminderOn,_tmpPersonNoteIds)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow that emits the whole table as a list, with no trash filter. It emits again each
   * time Room's invalidation tracker reports a change to calendar_tasks. The query runs when the
   * flow is collected, not when this method is called.
   */
  public override fun getAllTasksAcrossSpacesFlow(): Flow<List<CalendarTaskEntity>> {
    val _sql: String = "SELECT * FROM calendar_tasks"
    // inTransaction is false, and the array names the tables to watch. Only calendar_tasks is
    // listed, which matches the query because it reads no other table.
    return createFlow(__db, false, arrayOf("calendar_tasks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfReminderTimestamp: Int = getColumnIndexOrThrow(_stmt, "reminderTimestamp")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRecurrenceFrequency: Int = getColumnIndexOrThrow(_stmt, "recurrenceFrequency")
        val _columnIndexOfRecurrenceInterval: Int = getColumnIndexOrThrow(_stmt, "recurrenceInterval")
        val _columnIndexOfRecurrenceDaysOfWeek: Int = getColumnIndexOrThrow(_stmt, "recurrenceDaysOfWeek")
        val _columnIndexOfRecurrenceUntil: Int = getColumnIndexOrThrow(_stmt, "recurrenceUntil")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfIsAllDay: Int = getColumnIndexOrThrow(_stmt, "isAllDay")
        val _columnIndexOfAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "allDayLengthInDays")
        val _columnIndexOfIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "isAllDayReminderOn")
        val _columnIndexOfPersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "personNoteIds")
        val _result: MutableList<CalendarTaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CalendarTaskEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpIsChecked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp != 0
          val _tmpTargetDate: String?
          if (_stmt.isNull(_columnIndexOfTargetDate)) {
            _tmpTargetDate = null
          } else {
            _tmpTargetDate = _stmt.getText(_columnIndexOfTargetDate)
          }
          val _tmpReminderTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfReminderTimestamp)) {
            _tmpReminderTimestamp = null
          } else {
            _tmpReminderTimestamp = _stmt.getLong(_columnIndexOfReminderTimestamp)
          }
          val _tmpSourceType: TaskSource
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpRecurrenceFrequency: RecurrenceFrequency?
          if (_stmt.isNull(_columnIndexOfRecurrenceFrequency)) {
            _tmpRecurrenceFrequency = null
          } else {
            _tmpRecurrenceFrequency = __RecurrenceFrequency_stringToEnum(_stmt.getText(_columnIndexOfRecurrenceFrequency))
          }
          val _tmpRecurrenceInterval: Int
          _tmpRecurrenceInterval = _stmt.getLong(_columnIndexOfRecurrenceInterval).toInt()
          val _tmpRecurrenceDaysOfWeek: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceDaysOfWeek)) {
            _tmpRecurrenceDaysOfWeek = null
          } else {
            _tmpRecurrenceDaysOfWeek = _stmt.getText(_columnIndexOfRecurrenceDaysOfWeek)
          }
          val _tmpRecurrenceUntil: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceUntil)) {
            _tmpRecurrenceUntil = null
          } else {
            _tmpRecurrenceUntil = _stmt.getText(_columnIndexOfRecurrenceUntil)
          }
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpIsAllDay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAllDay).toInt()
          _tmpIsAllDay = _tmp_1 != 0
          val _tmpAllDayLengthInDays: Int
          _tmpAllDayLengthInDays = _stmt.getLong(_columnIndexOfAllDayLengthInDays).toInt()
          val _tmpIsAllDayReminderOn: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsAllDayReminderOn).toInt()
          _tmpIsAllDayReminderOn = _tmp_2 != 0
          val _tmpPersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfPersonNoteIds)) {
            _tmpPersonNoteIds = null
          } else {
            _tmpPersonNoteIds = _stmt.getText(_columnIndexOfPersonNoteIds)
          }
          _item = CalendarTaskEntity(_tmpBlockId,_tmpNoteId,_tmpText,_tmpIsChecked,_tmpTargetDate,_tmpReminderTimestamp,_tmpSourceType,_tmpCategoryId,_tmpDurationMinutes,_tmpUrl,_tmpDescription,_tmpRecurrenceFrequency,_tmpRecurrenceInterval,_tmpRecurrenceDaysOfWeek,_tmpRecurrenceUntil,_tmpSpaceId,_tmpIsAllDay,_tmpAllDayLengthInDays,_tmpIsAllDayReminderOn,_tmpPersonNoteIds)
          _result.add(_item)
        }
        // Each run of the query builds a new list, so each emission is its own list object.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns a Flow of every task whose note is not trashed. It emits again when either
   * calendar_tasks or notes_metadata changes.
   */
  public override fun getTasksOutsideTrashAcrossSpacesFlow(): Flow<List<CalendarTaskEntity>> {
    val _sql: String = "SELECT * FROM calendar_tasks WHERE noteId NOT IN (SELECT noteId FROM notes_metadata WHERE trashedAt IS NOT NULL)"
    // notes_metadata is watched because the trash filter reads it. Trashing or restoring a note
    // changes this result without touching calendar_tasks; if that table were missing from the
    // array, no new list would be emitted.
    return createFlow(__db, false, arrayOf("calendar_tasks", "notes_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfReminderTimestamp: Int = getColumnIndexOrThrow(_stmt, "reminderTimestamp")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRecurrenceFrequency: Int = getColumnIndexOrThrow(_stmt, "recurrenceFrequency")
        val _columnIndexOfRecurrenceInterval: Int = getColumnIndexOrThrow(_stmt, "recurrenceInterval")
        val _columnIndexOfRecurrenceDaysOfWeek: Int = getColumnIndexOrThrow(_stmt, "recurrenceDaysOfWeek")
        val _columnIndexOfRecurrenceUntil: Int = getColumnIndexOrThrow(_stmt, "recurrenceUntil")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfIsAllDay: Int = getColumnIndexOrThrow(_stmt, "isAllDay")
        val _columnIndexOfAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "allDayLengthInDays")
        val _columnIndexOfIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "isAllDayReminderOn")
        val _columnIndexOfPersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "personNoteIds")
        val _result: MutableList<CalendarTaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CalendarTaskEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpIsChecked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp != 0
          val _tmpTargetDate: String?
          if (_stmt.isNull(_columnIndexOfTargetDate)) {
            _tmpTargetDate = null
          } else {
            _tmpTargetDate = _stmt.getText(_columnIndexOfTargetDate)
          }
          val _tmpReminderTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfReminderTimestamp)) {
            _tmpReminderTimestamp = null
          } else {
            _tmpReminderTimestamp = _stmt.getLong(_columnIndexOfReminderTimestamp)
          }
          val _tmpSourceType: TaskSource
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpRecurrenceFrequency: RecurrenceFrequency?
          if (_stmt.isNull(_columnIndexOfRecurrenceFrequency)) {
            _tmpRecurrenceFrequency = null
          } else {
            _tmpRecurrenceFrequency = __RecurrenceFrequency_stringToEnum(_stmt.getText(_columnIndexOfRecurrenceFrequency))
          }
          val _tmpRecurrenceInterval: Int
          _tmpRecurrenceInterval = _stmt.getLong(_columnIndexOfRecurrenceInterval).toInt()
          val _tmpRecurrenceDaysOfWeek: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceDaysOfWeek)) {
            _tmpRecurrenceDaysOfWeek = null
          } else {
            _tmpRecurrenceDaysOfWeek = _stmt.getText(_columnIndexOfRecurrenceDaysOfWeek)
          }
          val _tmpRecurrenceUntil: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceUntil)) {
            _tmpRecurrenceUntil = null
          } else {
            _tmpRecurrenceUntil = _stmt.getText(_columnIndexOfRecurrenceUntil)
          }
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpIsAllDay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAllDay).toInt()
          _tmpIsAllDay = _tmp_1 != 0
          val _tmpAllDayLengthInDays: Int
          _tmpAllDayLengthInDays = _stmt.getLong(_columnIndexOfAllDayLengthInDays).toInt()
          val _tmpIsAllDayReminderOn: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsAllDayReminderOn).toInt()
          _tmpIsAllDayReminderOn = _tmp_2 != 0
          val _tmpPersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfPersonNoteIds)) {
            _tmpPersonNoteIds = null
          } else {
            _tmpPersonNoteIds = _stmt.getText(_columnIndexOfPersonNoteIds)
          }
          _item = CalendarTaskEntity(_tmpBlockId,_tmpNoteId,_tmpText,_tmpIsChecked,_tmpTargetDate,_tmpReminderTimestamp,_tmpSourceType,_tmpCategoryId,_tmpDurationMinutes,_tmpUrl,_tmpDescription,_tmpRecurrenceFrequency,_tmpRecurrenceInterval,_tmpRecurrenceDaysOfWeek,_tmpRecurrenceUntil,_tmpSpaceId,_tmpIsAllDay,_tmpAllDayLengthInDays,_tmpIsAllDayReminderOn,_tmpPersonNoteIds)
          _result.add(_item)
        }
        // The list becomes the next value emitted by the flow.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every row in a single read, including tasks of trashed notes. It is the suspending
   * counterpart of getAllTasksAcrossSpacesFlow.
   */
  public override suspend fun getAllTasksAcrossSpaces(): List<CalendarTaskEntity> {
    val _sql: String = "SELECT * FROM calendar_tasks"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfIsChecked: Int = getColumnIndexOrThrow(_stmt, "isChecked")
        val _columnIndexOfTargetDate: Int = getColumnIndexOrThrow(_stmt, "targetDate")
        val _columnIndexOfReminderTimestamp: Int = getColumnIndexOrThrow(_stmt, "reminderTimestamp")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfDurationMinutes: Int = getColumnIndexOrThrow(_stmt, "durationMinutes")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfRecurrenceFrequency: Int = getColumnIndexOrThrow(_stmt, "recurrenceFrequency")
        val _columnIndexOfRecurrenceInterval: Int = getColumnIndexOrThrow(_stmt, "recurrenceInterval")
        val _columnIndexOfRecurrenceDaysOfWeek: Int = getColumnIndexOrThrow(_stmt, "recurrenceDaysOfWeek")
        val _columnIndexOfRecurrenceUntil: Int = getColumnIndexOrThrow(_stmt, "recurrenceUntil")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfIsAllDay: Int = getColumnIndexOrThrow(_stmt, "isAllDay")
        val _columnIndexOfAllDayLengthInDays: Int = getColumnIndexOrThrow(_stmt, "allDayLengthInDays")
        val _columnIndexOfIsAllDayReminderOn: Int = getColumnIndexOrThrow(_stmt, "isAllDayReminderOn")
        val _columnIndexOfPersonNoteIds: Int = getColumnIndexOrThrow(_stmt, "personNoteIds")
        val _result: MutableList<CalendarTaskEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CalendarTaskEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpIsChecked: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsChecked).toInt()
          _tmpIsChecked = _tmp != 0
          val _tmpTargetDate: String?
          if (_stmt.isNull(_columnIndexOfTargetDate)) {
            _tmpTargetDate = null
          } else {
            _tmpTargetDate = _stmt.getText(_columnIndexOfTargetDate)
          }
          val _tmpReminderTimestamp: Long?
          if (_stmt.isNull(_columnIndexOfReminderTimestamp)) {
            _tmpReminderTimestamp = null
          } else {
            _tmpReminderTimestamp = _stmt.getLong(_columnIndexOfReminderTimestamp)
          }
          val _tmpSourceType: TaskSource
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          val _tmpCategoryId: String?
          if (_stmt.isNull(_columnIndexOfCategoryId)) {
            _tmpCategoryId = null
          } else {
            _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          }
          val _tmpDurationMinutes: Int
          _tmpDurationMinutes = _stmt.getLong(_columnIndexOfDurationMinutes).toInt()
          val _tmpUrl: String?
          if (_stmt.isNull(_columnIndexOfUrl)) {
            _tmpUrl = null
          } else {
            _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpRecurrenceFrequency: RecurrenceFrequency?
          if (_stmt.isNull(_columnIndexOfRecurrenceFrequency)) {
            _tmpRecurrenceFrequency = null
          } else {
            _tmpRecurrenceFrequency = __RecurrenceFrequency_stringToEnum(_stmt.getText(_columnIndexOfRecurrenceFrequency))
          }
          val _tmpRecurrenceInterval: Int
          _tmpRecurrenceInterval = _stmt.getLong(_columnIndexOfRecurrenceInterval).toInt()
          val _tmpRecurrenceDaysOfWeek: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceDaysOfWeek)) {
            _tmpRecurrenceDaysOfWeek = null
          } else {
            _tmpRecurrenceDaysOfWeek = _stmt.getText(_columnIndexOfRecurrenceDaysOfWeek)
          }
          val _tmpRecurrenceUntil: String?
          if (_stmt.isNull(_columnIndexOfRecurrenceUntil)) {
            _tmpRecurrenceUntil = null
          } else {
            _tmpRecurrenceUntil = _stmt.getText(_columnIndexOfRecurrenceUntil)
          }
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpIsAllDay: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsAllDay).toInt()
          _tmpIsAllDay = _tmp_1 != 0
          val _tmpAllDayLengthInDays: Int
          _tmpAllDayLengthInDays = _stmt.getLong(_columnIndexOfAllDayLengthInDays).toInt()
          val _tmpIsAllDayReminderOn: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsAllDayReminderOn).toInt()
          _tmpIsAllDayReminderOn = _tmp_2 != 0
          val _tmpPersonNoteIds: String?
          if (_stmt.isNull(_columnIndexOfPersonNoteIds)) {
            _tmpPersonNoteIds = null
          } else {
            _tmpPersonNoteIds = _stmt.getText(_columnIndexOfPersonNoteIds)
          }
          _item = CalendarTaskEntity(_tmpBlockId,_tmpNoteId,_tmpText,_tmpIsChecked,_tmpTargetDate,_tmpReminderTimestamp,_tmpSourceType,_tmpCategoryId,_tmpDurationMinutes,_tmpUrl,_tmpDescription,_tmpRecurrenceFrequency,_tmpRecurrenceInterval,_tmpRecurrenceDaysOfWeek,_tmpRecurrenceUntil,_tmpSpaceId,_tmpIsAllDay,_tmpAllDayLengthInDays,_tmpIsAllDayReminderOn,_tmpPersonNoteIds)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every task of one note in one space inside a write transaction. Matching no rows is
   * not an error, and the call returns normally. Tasks with the same noteId in other spaces are
   * left alone.
   */
  public override suspend fun deleteTasksByNoteId(spaceId: String, noteId: String) {
    val _sql: String = "DELETE FROM calendar_tasks WHERE spaceId = ? AND noteId = ?"
    // Runs writable and inside a transaction (isReadOnly is false, inTransaction is true), the
    // same mode as upsertTasks. This lets Room notify any flow watching calendar_tasks after the
    // delete.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Bound in the same order as the ? marks: spaceId first, then noteId.
        _stmt.bindText(_argIndex, spaceId)
        _argIndex = 2
        _stmt.bindText(_argIndex, noteId)
        // A DELETE returns no rows, so a single step runs it to completion. Its Boolean result is
        // not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes the constant's name as text. The when covers every constant with no else branch, so
   * adding a TaskSource constant stops compilation here until that constant is given a string.
   */
  private fun __TaskSource_enumToString(_value: TaskSource): String = when (_value) {
    TaskSource.DAILY -> "DAILY"
    TaskSource.NOTE -> "NOTE"
  }

  /**
   * Same naming scheme for RecurrenceFrequency. These four strings must stay identical to the ones
   * accepted by __RecurrenceFrequency_stringToEnum, or rows written now could not be read back.
   */
  private fun __RecurrenceFrequency_enumToString(_value: RecurrenceFrequency): String = when (_value) {
    RecurrenceFrequency.DAILY -> "DAILY"
    RecurrenceFrequency.WEEKLY -> "WEEKLY"
    RecurrenceFrequency.MONTHLY -> "MONTHLY"
    RecurrenceFrequency.YEARLY -> "YEARLY"
  }

  /**
   * Matches the stored text exactly and case-sensitively. Any other value throws with the
   * offending text in the message. Renaming a constant without rewriting the stored rows would
   * make those rows unreadable by every read method.
   */
  private fun __TaskSource_stringToEnum(_value: String): TaskSource = when (_value) {
    "DAILY" -> TaskSource.DAILY
    "NOTE" -> TaskSource.NOTE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * The reverse of __RecurrenceFrequency_enumToString. It is called only after isNull has ruled
   * out NULL, so it always receives text, and an unknown name fails the whole read.
   */
  private fun __RecurrenceFrequency_stringToEnum(_value: String): RecurrenceFrequency = when (_value) {
    "DAILY" -> RecurrenceFrequency.DAILY
    "WEEKLY" -> RecurrenceFrequency.WEEKLY
    "MONTHLY" -> RecurrenceFrequency.MONTHLY
    "YEARLY" -> RecurrenceFrequency.YEARLY
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Lists the type converters this class depends on.
   */
  public companion object {
    /**
     * Empty because both enums are converted by the private functions above, not by converter
     * classes.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Keeps the calendar_tasks table that month, day, upcoming and per-note views read from. Whole
 * lists are written with upsertTasks, and a note's rows are cleared with deleteTasksByNoteId.
 * Several reads share a trash filter, a NOT IN subquery on notes_metadata, so a task whose note
 * has no metadata row still shows up.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.CalendarTaskEntity
import kotlinx.coroutines.flow.Flow

/**
 * Calendar index of checkbox blocks. Dates are ISO text, so month and range queries compare
 * strings. Most reads leave out tasks of trashed notes.
 */
@Dao
interface CalendarTaskDao {
    /**
     * A row with an existing key is replaced whole, so every column must carry its current value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertTasks(tasks: List<CalendarTaskEntity>)

    /**
     * yearMonth works as a prefix: every targetDate that starts with it matches, so a
     * year-and-month string gives that month. A % or _ inside it would act as a wildcard.
     */
    @Query("SELECT * FROM calendar_tasks WHERE targetDate LIKE :yearMonth || '%' AND noteId NOT IN (SELECT noteId FROM notes_metadata WHERE trashedAt IS NOT NULL)")
    suspend fun getTasksInMonth(yearMonth: String): List<CalendarTaskEntity>

    @Query("SELECT * FROM calendar_tasks WHERE targetDate = :dateString AND noteId NOT IN (SELECT noteId FROM notes_metadata WHERE trashedAt IS NOT NULL)")
    suspend fun getTasksOnDate(dateString: String): List<CalendarTaskEntity>

    /**
     * Trashed notes are not filtered here; the result is null when no row has this blockId.
     */
    @Query("SELECT * FROM calendar_tasks WHERE blockId = :blockId LIMIT 1")
    suspend fun getTaskById(blockId: String): CalendarTaskEntity?

    @Query("SELECT DISTINCT categoryId FROM calendar_tasks WHERE categoryId IN (:categoryIds)")
    suspend fun getCategoryIdsUsedByTasks(categoryIds: List<String>): List<String>

    @Query("SELECT * FROM calendar_tasks WHERE spaceId = :spaceId AND noteId = :noteId")
    suspend fun getTasksForNote(spaceId: String, noteId: String): List<CalendarTaskEntity>

    /**
     * The >= test compares text, which follows date order only while every targetDate has the same
     * fixed-width ISO form. Only unchecked tasks come back, earliest first.
     */
    @Query("SELECT * FROM calendar_tasks WHERE targetDate >= :fromDate AND isChecked = 0 AND noteId NOT IN (SELECT noteId FROM notes_metadata WHERE trashedAt IS NOT NULL) ORDER BY targetDate ASC")
    suspend fun getUpcomingTasks(fromDate: String): List<CalendarTaskEntity>

    @Query("SELECT * FROM calendar_tasks WHERE noteId NOT IN (SELECT noteId FROM notes_metadata WHERE trashedAt IS NOT NULL)")
    suspend fun getTasksOutsideTrashAcrossSpaces(): List<CalendarTaskEntity>

    @Query("SELECT * FROM calendar_tasks")
    fun getAllTasksAcrossSpacesFlow(): Flow<List<CalendarTaskEntity>>

    @Query("SELECT * FROM calendar_tasks WHERE noteId NOT IN (SELECT noteId FROM notes_metadata WHERE trashedAt IS NOT NULL)")
    fun getTasksOutsideTrashAcrossSpacesFlow(): Flow<List<CalendarTaskEntity>>

    @Query("SELECT * FROM calendar_tasks")
    suspend fun getAllTasksAcrossSpaces(): List<CalendarTaskEntity>

    /**
     * Both spaceId and noteId must match, so rows with the same noteId in another space stay.
     */
    @Query("DELETE FROM calendar_tasks WHERE spaceId = :spaceId AND noteId = :noteId")
    suspend fun deleteTasksByNoteId(spaceId: String, noteId: String)
}

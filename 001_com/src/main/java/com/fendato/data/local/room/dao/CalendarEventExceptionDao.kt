/*
 * Declares the reads and writes on calendar_event_exceptions, keyed by block and occurrence date.
 * Dates are compared as strings, so the range deletes and rekeys order occurrences correctly only
 * if occurrenceDate values sort as text. The rekeys stamp updatedAt, which
 * getExceptionsModifiedSince reads back.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import kotlinx.coroutines.flow.Flow

/**
 * Per-occurrence changes of repeating events. Splitting a series moves the exceptions on one side
 * of a date to the new block (rekey) or drops them.
 */
@Dao
interface CalendarEventExceptionDao {
    /**
     * REPLACE overwrites a row that conflicts on a key instead of failing, so calling it again for
     * the same exception updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(exception: CalendarEventExceptionEntity)

    @Query("SELECT * FROM calendar_event_exceptions")
    fun getAllExceptionsFlow(): Flow<List<CalendarEventExceptionEntity>>

    @Query("SELECT * FROM calendar_event_exceptions WHERE blockId = :blockId AND occurrenceDate = :occurrenceDate LIMIT 1")
    suspend fun getException(blockId: String, occurrenceDate: String): CalendarEventExceptionEntity?

    @Query("SELECT * FROM calendar_event_exceptions WHERE blockId = :blockId")
    suspend fun getExceptionsForBlock(blockId: String): List<CalendarEventExceptionEntity>

    /**
     * The comparison is strict, so a row stamped exactly at timestamp is left out.
     */
    @Query("SELECT * FROM calendar_event_exceptions WHERE updatedAt > :timestamp")
    suspend fun getExceptionsModifiedSince(timestamp: Long): List<CalendarEventExceptionEntity>

    /**
     * DISTINCT returns each used id once, and ids from the list that no exception overrides with
     * are absent from the result.
     */
    @Query("SELECT DISTINCT overrideCategoryId FROM calendar_event_exceptions WHERE overrideCategoryId IN (:categoryIds)")
    suspend fun getOverrideCategoryIdsUsedBy(categoryIds: List<String>): List<String>

    @Query("DELETE FROM calendar_event_exceptions WHERE blockId = :blockId")
    suspend fun deleteExceptionsForBlock(blockId: String)

    /**
     * Inclusive: the occurrence on fromDateInclusive itself is deleted too, along with every later
     * one of this block.
     */
    @Query("DELETE FROM calendar_event_exceptions WHERE blockId = :blockId AND occurrenceDate >= :fromDateInclusive")
    suspend fun deleteExceptionsFrom(blockId: String, fromDateInclusive: String)

    @Query("DELETE FROM calendar_event_exceptions WHERE blockId = :blockId AND occurrenceDate <= :toDateInclusive")
    suspend fun deleteExceptionsUpTo(blockId: String, toDateInclusive: String)

    /**
     * Occurrences on or after the date move to newBlockId and are restamped, while earlier ones
     * stay on oldBlockId. Run it with the other steps of a split inside inOneTransaction if they
     * must succeed or fail together.
     */
    @Query("UPDATE calendar_event_exceptions SET blockId = :newBlockId, updatedAt = :updatedAt WHERE blockId = :oldBlockId AND occurrenceDate >= :fromDateInclusive")
    suspend fun rekeyExceptionsFrom(oldBlockId: String, newBlockId: String, fromDateInclusive: String, updatedAt: Long)

    @Query("UPDATE calendar_event_exceptions SET blockId = :newBlockId, updatedAt = :updatedAt WHERE blockId = :oldBlockId AND occurrenceDate <= :toDateInclusive")
    suspend fun rekeyExceptionsUpTo(oldBlockId: String, newBlockId: String, toDateInclusive: String, updatedAt: Long)

    /** Returns how many rows changed. */
    @Query("UPDATE calendar_event_exceptions SET overrideCategoryId = :newCategoryId, updatedAt = :updatedAt WHERE overrideCategoryId = :oldCategoryId")
    suspend fun replaceOverrideCategoryId(oldCategoryId: String, newCategoryId: String, updatedAt: Long): Int
}

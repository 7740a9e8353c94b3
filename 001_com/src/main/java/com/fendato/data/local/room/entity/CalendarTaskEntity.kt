package com.fendato.data.local.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.fendato.domain.model.RecurrenceFrequency
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The calendar index of one checkbox block: its date, reminder, category and repeat rule.
 * personNoteIds and recurrenceDaysOfWeek are comma-separated lists.
 */
@Serializable
@Entity(
    tableName = "calendar_tasks",
    indices = [Index(value = ["spaceId", "targetDate"]), Index(value = ["noteId"])]
)
data class CalendarTaskEntity(
    @PrimaryKey val blockId: String,
    val noteId: String,
    val text: String,
    val isChecked: Boolean,
    val targetDate: String?,
    val reminderTimestamp: Long?,
    val sourceType: TaskSource,
    val categoryId: String? = null,
    @ColumnInfo(defaultValue = "30") val durationMinutes: Int = 30,
    val url: String? = null,
    val description: String? = null,
    val recurrenceFrequency: RecurrenceFrequency? = null,
    @ColumnInfo(defaultValue = "1") val recurrenceInterval: Int = 1,
    val recurrenceDaysOfWeek: String? = null,
    val recurrenceUntil: String? = null,
    val spaceId: String = "00000000-0000-0000-0000-000000000001",
    @ColumnInfo(defaultValue = "0") val isAllDay: Boolean = false,
    @ColumnInfo(defaultValue = "1") val allDayLengthInDays: Int = 1,
    @ColumnInfo(defaultValue = "1") val isAllDayReminderOn: Boolean = true,
    val personNoteIds: String? = null,
    /** The day an occurrence moved with "This event" was moved to; not stored. */
    @Ignore @Transient val movedToDate: String? = null
)

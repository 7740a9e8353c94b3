package com.fendato.data.local.room.entity

import androidx.room.Entity
import kotlinx.serialization.Serializable

/**
 * One changed occurrence of a repeating event: cancelled, checked, or with overridden fields. A
 * null override keeps the series' value.
 */
@Serializable
@Entity(
    tableName = "calendar_event_exceptions",
    primaryKeys = ["blockId", "occurrenceDate"]
)
data class CalendarEventExceptionEntity(
    val blockId: String,
    val occurrenceDate: String,
    val isCancelled: Boolean = false,
    val isChecked: Boolean = false,
    val completedAt: Long? = null,
    val overrideTimestamp: Long? = null,
    val overrideDurationMinutes: Int? = null,
    val overrideText: String? = null,
    val overrideCategoryId: String? = null,
    val overrideUrl: String? = null,
    val overrideDescription: String? = null,
    val overrideIsAllDay: Boolean? = null,
    val overrideAllDayLengthInDays: Int? = null,
    val overrideIsAllDayReminderOn: Boolean? = null,
    val overridePersonNoteIds: String? = null,
    val updatedAt: Long = 0
)

package com.fendato.presentation.calendar

import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.model.RecurrenceRule
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * The event editor's fields. [original] is null for a new event. A stored event opens read-only
 * until [scopeGateCleared]; for a repeating one the chosen [editScope] goes along with the save.
 */
internal data class EventEditorState(
    val original: CalendarEvent?,
    val name: String,
    val date: LocalDate,
    val timeHour: Int,
    val timeMinute: Int,
    val categoryId: String?,
    val durationMinutes: Int = 30,
    val url: String = "",
    val description: String = "",
    val recurrenceRule: RecurrenceRule? = null,
    val allDay: AllDaySpan? = null,
    val personNoteIds: List<String> = emptyList(),
    val editScope: RecurrenceEditScope = RecurrenceEditScope.ALL_EVENTS,
    val scopeGateCleared: Boolean = false,
) {
    /** Fields can be changed: a new event, or a stored one after its edit was requested. */
    val isEditing: Boolean get() = original == null || scopeGateCleared

    /** The chosen date and time in the device's current time zone. */
    fun toEpochMillis(): Long =
        LocalDateTime(date, LocalTime(timeHour, timeMinute)).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()

    /** A stored event goes back to its read-only view after saving; a new one closes the sheet. */
    fun viewAfterSaving(): EventEditorState? =
        if (original == null) null else copy(scopeGateCleared = false, editScope = RecurrenceEditScope.ALL_EVENTS)
}

/** The editor seeded from a stored event, its time read in the device's current time zone. */
internal fun CalendarEvent.toEditorState(): EventEditorState {
    val time = Instant.fromEpochMilliseconds(reminderTimestamp).toLocalDateTime(TimeZone.currentSystemDefault())
    return EventEditorState(
        original = this,
        name = text,
        date = time.date,
        timeHour = time.hour,
        timeMinute = time.minute,
        categoryId = categoryId,
        durationMinutes = durationMinutes,
        url = url.orEmpty(),
        description = description.orEmpty(),
        recurrenceRule = recurrenceRule,
        allDay = allDay,
        personNoteIds = personNoteIds,
    )
}

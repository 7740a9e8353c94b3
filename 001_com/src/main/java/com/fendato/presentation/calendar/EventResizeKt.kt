/*
 * Converts resize and move drags, measured in minutes, into new event time ranges that are snapped
 * to 5 minutes and kept at least 15 minutes long. Ranges hold a start minute of the day plus a
 * duration, so an overnight event has an end above 1440. For such events, separate helpers split
 * the range per rendered day, resize its second-day part, or shift it within a two-day window. The
 * remaining functions convert ranges to and from system-zone timestamps and display text.
 */
@file:JvmName("EventResizeKt")

package com.fendato.presentation.calendar

import com.fendato.domain.util.time.formatTimeOfDay
import kotlin.math.roundToInt
import kotlin.time.Instant
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * A null other is never the same occurrence.
 */
internal fun CalendarEvent.isSameOccurrenceAs(other: CalendarEvent?): Boolean =
    other != null && blockId == other.blockId && occurrenceDateString == other.occurrenceDateString

internal const val EventResizeSnapMinutes = 5
internal const val MinimumEventDurationMinutes = 15

private const val MinutesInDay = 24 * 60

internal fun resizeEventTimeRange(
    original: EventTimeRange,
    edge: EventResizeEdge,
    draggedMinutes: Float,
): EventTimeRange =
    when (edge) {
        EventResizeEdge.TOP -> {
            // Leaves room for the minimum duration before the unchanged end. The clamp stops the
            // bounds from inverting, because coerceIn throws when its minimum exceeds its maximum.
            val latestStart =
                (original.endMinuteOfDay - MinimumEventDurationMinutes)
                    .coerceIn(0, MinutesInDay - MinimumEventDurationMinutes)
            val startMinutes = original.startMinuteOfDay + draggedMinutes
            val snappedStart = startMinutes.snapToResizeStep().coerceIn(0, latestStart)
            // For example, a range of 600 to 660 dragged by -23 reaches 577, snaps to 575 and
            // gives a duration of 85.
            EventTimeRange(
                startMinuteOfDay = snappedStart,
                durationMinutes = original.endMinuteOfDay - snappedStart,
            )
        }

        EventResizeEdge.BOTTOM -> {
            val earliestEnd = original.startMinuteOfDay + MinimumEventDurationMinutes
            // Taking the maximum keeps the bounds ordered for starts after 1425. Otherwise the end
            // is capped at midnight; for example, start 1380, end 1430, drag +30 gives 1460, which
            // is clamped to 1440, a duration of 60.
            val latestEnd = MinutesInDay.coerceAtLeast(earliestEnd)
            val endMinutes = original.endMinuteOfDay + draggedMinutes
            val snappedEnd = endMinutes.snapToResizeStep().coerceIn(earliestEnd, latestEnd)
            original.copy(durationMinutes = snappedEnd - original.startMinuteOfDay)
        }
    }

internal fun moveEventTimeRange(
    original: EventTimeRange,
    draggedMinutes: Float,
): EventTimeRange {
    // Overnight events are moved with the helpers below. A single-day occurrence is not
    // moved further past midnight than it already reaches.
    val latestStart =
        (MinutesInDay - original.durationMinutes).coerceAtLeast(original.startMinuteOfDay)
            .coerceAtLeast(0)
    val startMinutes = original.startMinuteOfDay + draggedMinutes
    val snappedStart = startMinutes.snapToResizeStep().coerceIn(0, latestStart)
    return original.copy(startMinuteOfDay = snappedStart)
}

/**
 * roundToInt rounds halves upward, so 12.5 snaps to 15 and -12.5 snaps to -10.
 */
private fun Float.snapToResizeStep(): Int =
    (this / EventResizeSnapMinutes).roundToInt() * EventResizeSnapMinutes

/** Start minute of day in the system time zone together with the event's duration. */
internal fun CalendarEvent.timeRange(): EventTimeRange {
    // Seconds and smaller units of the timestamp are dropped from the start minute.
    val start = Instant.fromEpochMilliseconds(reminderTimestamp)
        .toLocalDateTime(TimeZone.currentSystemDefault())
    return EventTimeRange(
        startMinuteOfDay = start.hour * 60 + start.minute,
        durationMinutes = durationMinutes,
    )
}

/** True when the timed grid occurrence extends beyond 00:00 of the spine day. */
internal val EventTimeRange.crossesMidnight: Boolean
    get() = endMinuteOfDay > MinutesInDay

/** The portion rendered on [daysAfterStart], where zero is the spine's own date. */
internal fun EventTimeRange.partOnDay(daysAfterStart: Int): EventTimeRange = when {
    // Any later day shows the part after midnight. It starts at 0 and is clamped to an empty
    // duration when the range does not reach past midnight.
    daysAfterStart > 0 -> EventTimeRange(
        startMinuteOfDay = 0,
        durationMinutes = (endMinuteOfDay - MinutesInDay).coerceAtLeast(0),
    )

    // Day zero of an overnight range is cut off at midnight.
    crossesMidnight -> copy(durationMinutes = MinutesInDay - startMinuteOfDay)

    else -> this
}

internal fun CalendarEvent.crossesMidnight(): Boolean =
    allDay == null && timeRange().crossesMidnight

/**
 * Only the day right after dateString counts, so daysAfterStart returns 0 or 1 and never more.
 */
internal infix fun CalendarEvent.continuesInto(date: LocalDate): Boolean =
    crossesMidnight() && LocalDate.parse(dateString).plus(1, DateTimeUnit.DAY) == date

internal infix fun CalendarEvent.daysAfterStart(date: LocalDate): Int =
    if (this continuesInto date) 1 else 0

/** Resizes only the visible second-day portion by moving its previous-day-relative end. */
internal fun resizeOvernightEventEnd(
    original: EventTimeRange,
    draggedMinutes: Float,
): EventTimeRange {
    // The end as a minute of the second day; for example, 1500 becomes 60.
    val end = original.endMinuteOfDay - MinutesInDay
    // Keeps the end no later than the start minute, so the duration stays at most 1440 unless the
    // start is below 15.
    val latestEnd = MinimumEventDurationMinutes.coerceAtLeast(original.startMinuteOfDay)
    val snappedEnd = (end + draggedMinutes)
        .snapToResizeStep()
        .coerceIn(MinimumEventDurationMinutes, latestEnd)
    // For example, start 1380 and end 1500 dragged by +47: 107 snaps to 105, giving 1440 + 105 -
    // 1380 = 165.
    return original.copy(
        durationMinutes = MinutesInDay + snappedEnd - original.startMinuteOfDay,
    )
}

/** Allows an overnight block to move across the spine date, but only inside a two-day window. */
internal fun moveOvernightEvent(
    original: EventTimeRange,
    draggedMinutes: Float,
): MovedOvernightEvent {
    // This is the last 5-minute slot of the second day, 2875, so daysLater is 0 or 1.
    // Example: absolute start 1500 gives day 1, minute 60.
    val latestStart = 2 * MinutesInDay - EventResizeSnapMinutes
    val absoluteStart = (original.startMinuteOfDay + draggedMinutes)
        .snapToResizeStep()
        .coerceIn(0, latestStart)
    // For example, start 1380 dragged by +120 gives an absolute start of 1500, which becomes
    // daysLater 1, minute 60. A drag before 0 clamps to minute 0 of the original day.
    return MovedOvernightEvent(
        daysLater = absoluteStart / MinutesInDay,
        timeRange = original.copy(startMinuteOfDay = absoluteStart % MinutesInDay),
    )
}

/**
 * minuteOfDay must lie in 0 to 1439; otherwise LocalTime rejects the hour and throws.
 */
internal fun timestampOnDate(dateString: String, minuteOfDay: Int): Long =
    LocalDateTime(
        LocalDate.parse(dateString),
        LocalTime(
            hour = minuteOfDay / 60,
            minute = minuteOfDay % 60,
            second = 0,
            nanosecond = 0,
        ),
    ).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()

internal fun formatEventTimeRange(
    timeRange: EventTimeRange,
    usesTwentyFourHourClock: Boolean,
): String {
    // An overnight end shows its second-day clock time; for example, 1500 is shown as 01:00, and
    // an end of exactly 1440 is shown as midnight.
    val endMinuteOfDay = timeRange.endMinuteOfDay % MinutesInDay
    // The whole string is lowercased, which also affects any text that formatTimeOfDay adds.
    return buildString {
        append(
            formatTimeOfDay(
                hour = timeRange.startMinuteOfDay / 60,
                minute = timeRange.startMinuteOfDay % 60,
                usesTwentyFourHourClock = usesTwentyFourHourClock,
            ),
        )
        append(" - ")
        append(
            formatTimeOfDay(
                hour = endMinuteOfDay / 60,
                minute = endMinuteOfDay % 60,
                usesTwentyFourHourClock = usesTwentyFourHourClock,
            ),
        )
    }.lowercase()
}

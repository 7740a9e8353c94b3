package com.fendato.domain.importer.markdown

import kotlinx.datetime.DayOfWeek
import kotlin.text.Regex

/** Hour of day a plugin date's reminder is set to; the plugin's dates carry no time. */
internal const val REMINDER_HOUR = 9

/** Suffix of a rule that recurs from completion; dropped, as the rule reads the same without it. */
internal const val WHEN_DONE_ENDING = " when done"

/** Due date: `📅 2026-01-15`. The emoji's variation selector is sometimes present and sometimes not. */
internal val dueDateField = Regex("\\s*(?:\uD83D\uDCC5|\uD83D\uDCC6|\uD83D\uDDD3)\uFE0F?\\s*(\\d{4}-\\d{2}-\\d{2})")

/** Scheduled date: `⏳ 2026-01-15` (and the other hourglass, `⌛`). */
internal val scheduledDateField = Regex("\\s*(?:\u23F3|\u231B)\uFE0F?\\s*(\\d{4}-\\d{2}-\\d{2})")

/** Start date: `🛫 2026-01-15`. */
internal val startDateField = Regex("\\s*\uD83D\uDEEB\uFE0F?\\s*(\\d{4}-\\d{2}-\\d{2})")

/** Done date: `✅ 2026-01-15`. */
internal val doneDateField = Regex("\\s*\u2705\uFE0F?\\s*(\\d{4}-\\d{2}-\\d{2})")

/**
 * Recurrence: `🔁 every week on Monday`. The rule runs over words of letters, digits and commas, so it
 * stops where any other markup, such as another field's emoji, begins.
 */
internal val recurrenceField = Regex("\\s*\uD83D\uDD01\uFE0F?\\s*([A-Za-z0-9,]+(?:\\s+[A-Za-z0-9,]+)*)")

/** "every 3 days", "every month", optionally anchored to days: "every 2 weeks on monday, tuesday". */
internal val everyIntervalPattern = Regex("""^every (?:(\d+) )?(day|week|month|year)s?(?: on (.+))?$""")

/** "monday, tuesday" and "monday and tuesday" alike name days. */
internal val dayNameSeparators = Regex("""[,\s]+""")

/**
 * These are the days "every weekday" stands for. That rule is stored as a weekly recurrence on
 * these five days rather than as a frequency of its own.
 */
internal val weekdays = setOf(
    DayOfWeek.MONDAY,
    DayOfWeek.TUESDAY,
    DayOfWeek.WEDNESDAY,
    DayOfWeek.THURSDAY,
    DayOfWeek.FRIDAY,
)

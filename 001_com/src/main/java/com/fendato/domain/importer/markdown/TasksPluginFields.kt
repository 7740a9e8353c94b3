package com.fendato.domain.importer.markdown

import com.fendato.domain.model.RecurrenceFrequency.DAILY
import com.fendato.domain.model.RecurrenceFrequency.MONTHLY
import com.fendato.domain.model.RecurrenceFrequency.WEEKLY
import com.fendato.domain.model.RecurrenceFrequency.YEARLY
import com.fendato.domain.model.RecurrenceRule
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toInstant
import kotlin.text.MatchResult

/**
 * Reads the obsidian-tasks plugin's field markup (`📅 2026-01-15` due dates, `⏳` scheduled, `🛫` start,
 * `✅` done, `🔁` recurrence) into structured task fields.
 *
 * **Related:** [com.fendato.domain.importer.markdown.StyledText]
 */
object TasksPluginFields {

    /**
     * Extracts tasks-plugin fields from [styledText], returning the text with that field markup removed along
     * with the recognized values.
     *
     * @return the surviving text plus any recognized fields; fields that don't parse are simply left behind.
     */
    fun read(styledText: StyledText): TaskFields {
        // One zone, the device's default, turns both the reminder and the done date into epoch
        // millis.
        val text = styledText.text
        val timeZone = TimeZone.currentSystemDefault()

        // A task has one reminder date, and the plugin has several ways of naming it — the first of
        // due (📅), scheduled (⏳), or start (🛫) that holds a valid date wins. The other fields'
        // markup is left behind as plain text.
        val reminderField = listOf(dueDateField, scheduledDateField, startDateField)
            .firstNotNullOfOrNull { field -> field.find(text)?.takeIf { dateOf(it) != null } }
        val reminderDate = reminderField?.let { dateOf(it) }

        val doneField = doneDateField.find(text)?.takeIf { dateOf(it) != null }

        // A recurrence is only read when there's a reminder date to recur from; otherwise its
        // markup stays in the text.
        val recurrenceMatch = if (reminderDate != null) recurrenceField.find(text) else null
        val recurrence = recurrenceMatch?.let { recurrenceRuleOf(it.groupValues[1]) }

        // Only fields that were accepted are cut out. A recurrence that didn't translate keeps its
        // markup in the text.
        val fieldRanges = listOfNotNull(
            reminderField,
            doneField,
            recurrenceMatch.takeIf { recurrence != null },
        ).map { it.range }

        // Each pattern takes the whitespace before its emoji but not the whitespace after, so both
        // ends are trimmed once every field is gone.
        val remainingText = styledText
            .withoutCharacterRanges(fieldRanges)
            .trimmed()

        val reminderAt = reminderDate?.let {
            LocalDateTime(it, LocalTime(REMINDER_HOUR, 0)).toInstant(timeZone).toEpochMilliseconds()
        }
        // A done date uses the start of its day, not REMINDER_HOUR.
        val doneAt = doneField
            ?.let { dateOf(it) }
            ?.atStartOfDayIn(timeZone)
            ?.toEpochMilliseconds()

        return TaskFields(
            styledText = remainingText,
            reminderTimestamp = reminderAt,
            completedAt = doneAt,
            recurrenceRule = recurrence,
        )
    }

    /** Parses the plugin's `YYYY-MM-DD` dates, nulling anything malformed so the field is left as text. */
    private fun dateOf(field: MatchResult): LocalDate? =
        try {
            // The regex only checks the digit shape, so a date like 2026-02-30 fails here and
            // becomes null.
            LocalDate.parse(field.groupValues[1])
        } catch (_: IllegalArgumentException) {
            null
        }

    /**
     * Translates the plugin's recurrence rules into [RecurrenceRule]s; null for a rule that isn't
     * understood. Days may only be named for a weekly recurrence.
     */
    private fun recurrenceRuleOf(writtenRule: String): RecurrenceRule? {
        // Lowercasing comes before the suffix is cut because WHEN_DONE_ENDING is lowercase: "Every
        // Week When Done" becomes "every week".
        val rule = writtenRule.trim().lowercase().removeSuffix(WHEN_DONE_ENDING)
        if (rule == "every weekday") return RecurrenceRule(WEEKLY, daysOfWeek = weekdays)

        val interval = everyIntervalPattern.matchEntire(rule)
        if (interval != null) {
            val (count, unit, writtenDays) = interval.destructured
            // With no count written, the group is empty, which means one. "every 0 days" gives 0
            // and is refused below.
            val everyN = count.toIntOrNull() ?: 1
            // The pattern admits only these four units, so anything reaching else is year.
            val frequency = when (unit) {
                "day" -> DAILY
                "week" -> WEEKLY
                "month" -> MONTHLY
                else -> YEARLY
            }
            val days = if (writtenDays.isEmpty()) {
                emptySet()
            } else {
                // One unrecognized day name rejects the whole rule rather than dropping that day.
                daysOfWeekIn(writtenDays) ?: return null
            }
            // Days only belong to weekly rules: "every month on monday" yields null.
            if (everyN < 1 || (days.isNotEmpty() && frequency != WEEKLY)) return null
            return RecurrenceRule(frequency, everyN, days)
        }

        // A bare "every monday" — the plugin's shorthand for a weekly recurrence on that day alone.
        if (rule.startsWith("every ")) {
            val days = daysOfWeekIn(rule.removePrefix("every ")) ?: return null
            return RecurrenceRule(WEEKLY, daysOfWeek = days)
        }
        return null
    }

    /** The days a lowercase written day list names; null if even one part isn't a day. */
    private fun daysOfWeekIn(writtenDays: String): Set<DayOfWeek>? {
        // Separators at the ends leave empty pieces, and "and" joins the last day: "monday, and
        // tuesday" keeps just monday and tuesday.
        val dayNames = dayNameSeparators.split(writtenDays).filter { it.isNotEmpty() && it != "and" }
        if (dayNames.isEmpty()) return null
        // The return in find's fallback leaves daysOfWeekIn itself, so the whole list becomes
        // null.
        return dayNames.map { dayName ->
            DayOfWeek.entries.find { it.name.lowercase() == dayName } ?: return null
        }.toSet()
    }

    /** Removes the whitespace left around a field's markup being cut from its paragraph. */
    private fun StyledText.trimmed(): StyledText {
        val leading = text.takeWhile { it.isWhitespace() }.length
        val trailing = text.takeLastWhile { it.isWhitespace() }.length
        return withoutCharacterRanges(listOf(0 until leading, (text.length - trailing) until text.length))
    }
}

package com.fendato.domain.people

import com.fendato.domain.model.PersonDetailKind
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_untitled
import fendato.shared.generated.resources.notifications_birthday_today
import fendato.shared.generated.resources.notifications_birthday_turns_age
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Instant
import org.jetbrains.compose.resources.getString

/**
 * Both id functions use this prefix, so a built id always maps back to its person note id.
 */
private const val BIRTHDAY_REMINDER_ID_PREFIX = "birthday_"

fun birthdayReminderId(personNoteId: String): String =
    BIRTHDAY_REMINDER_ID_PREFIX + personNoteId

/** The person id behind a birthday reminder id, or null for non-birthday reminders. */
fun personNoteIdOfBirthdayReminder(reminderId: String): String? =
    reminderId.takeIf { it.startsWith(BIRTHDAY_REMINDER_ID_PREFIX) }
        ?.removePrefix(BIRTHDAY_REMINDER_ID_PREFIX)

/**
 * The next birthday reminder for [person] strictly after [nowMillis] at [reminderMinuteOfDay], or
 * null when the person has no relevant birthday.
 */
fun nextBirthdayReminder(
    person: PersonWithDetails,
    reminderMinuteOfDay: Int,
    nowMillis: Long,
    timeZone: TimeZone,
): BirthdayReminder? {
    // The date in timeZone, which can differ from the UTC date near midnight.
    val nowDate = Instant.fromEpochMilliseconds(nowMillis).toLocalDateTime(timeZone).date
    // Splits minutes since midnight, e.g. 570 gives 9:30; values outside 0..1439 make LocalTime
    // throw.
    val reminderTime =
        LocalTime(hour = reminderMinuteOfDay / 60, minute = reminderMinuteOfDay % 60)
    // Look one year and one day ahead
    val endDate = nowDate.plus(1, DateTimeUnit.YEAR)
        .plus(1, DateTimeUnit.DAY)
    // Today's birthday counts only while its reminder time is still ahead; after that the
    // strictly-later filter drops it, and the extra day past one year lets next year's same date
    // take its place.
    return birthdaysInRange(listOf(person), nowDate, endDate)
        .map { birthday ->
            birthday to birthday.date.atTime(reminderTime)
                .toInstant(timeZone)
                .toEpochMilliseconds()
        }
        .firstOrNull { it.second > nowMillis }
        ?.let { (birthday, timestamp) ->
            BirthdayReminder(
                reminderId = birthdayReminderId(birthday.personNoteId),
                personName = birthday.personName.trim(),
                turningAge = birthday.turningAge,
                timestamp = timestamp,
            )
        }
}

/** Projects the people that have a birthday down to their birthday entries. */
fun birthdaySummaryOf(people: List<PersonWithDetails>): List<BirthdaySummary> =
    people.filter { person -> person.hasBirthday() }.map { person ->
        BirthdaySummary(
            personNoteId = person.person.noteId,
            name = person.person.title,
            birthdayValues = person.details
                .filter { it.kind == PersonDetailKind.BIRTHDAY }
                .map { it.value },
        )
    }

/** The message body to use for a birthday reminder's notification. */
internal suspend fun birthdayReminderText(reminder: BirthdayReminder): String {
    // The name was trimmed when the reminder was built, so a whitespace-only name also gets the
    // untitled label.
    val name = reminder.personName.takeIf { it.isNotEmpty() } ?: getString(Res.string.common_untitled)
    return if (reminder.turningAge != null) {
        getString(Res.string.notifications_birthday_turns_age, name, reminder.turningAge)
    } else {
        getString(Res.string.notifications_birthday_today, name)
    }
}

/*
 * Builds the reminder date and time menus and the two picker dialogs. datePresetDateTime and
 * timePresetInstant turn a preset and the current moment into a concrete moment.
 * ReminderPresetMenu and TimePresetMenu call them each time their content composes, label every
 * row with presetLabel and hand epoch milliseconds to their callbacks. Each menu's custom row
 * closes the menu and then asks the caller to open MinimalDatePickerDialog or
 * MinimalTimePickerDialog. Both dialogs share PickerDialog's frame and report a value only on
 * Save.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.daysOfWeekStartingFrom
import com.fendato.domain.util.time.formatDate
import com.fendato.domain.util.time.formatTimeOfDay
import com.fendato.domain.util.time.shortWeekdayName
import com.fendato.domain.util.time.startingWithCapital
import com.fendato.domain.util.time.weekdayLetter
import com.fendato.ui.theme.LocalFirstDayOfWeek
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_all_day
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_save
import fendato.shared.generated.resources.components_clear
import kotlin.time.Clock
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Instant
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.number
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import org.jetbrains.compose.resources.stringResource

/**
 * Used for the shadow, the border and the clip alike, so all three follow the same corners.
 */
private val PickerShape = RoundedCornerShape(24.dp)

/** Hour of the day that date presets land on, and the one "later today" and "this evening" use. */
private const val PRESET_MORNING_HOUR = 9
private const val PRESET_LATER_TODAY_HOUR = 18
private const val PRESET_EVENING_HOUR = 19

/**
 * When a date preset fires, seen from [now]: later today at 18:00 (or the next full hour once
 * that has passed), tomorrow at 9:00, the coming Saturday at 9:00, next Monday at 9:00.
 */
internal fun datePresetDateTime(preset: DatePresetType, now: LocalDateTime): LocalDateTime {
    val today = now.date
    // Gives the days until the next given weekday, always from 1 to 7 and never 0. The +6 keeps
    // the sum non-negative, and the +1 pushes a match on today a full week on. Ordinals run from
    // Monday 0 to Sunday 6. On a Wednesday, Saturday is (5 − 2 + 6) % 7 + 1 = 3 days ahead; on a
    // Saturday it is 7 days ahead; on a Sunday, Monday is 1 day ahead.
    fun nextDay(dayOfWeek: DayOfWeek): LocalDate =
        today.plus(DatePeriod(days = (dayOfWeek.ordinal - today.dayOfWeek.ordinal + 6) % 7 + 1))
    return when (preset) {
        // Always stays on today. At 14:20 it gives 18:00, at 18:40 it gives the next full hour,
        // 19:00, and from 23:00 on it gives 23:59 instead of rolling into tomorrow.
        DatePresetType.LATER_TODAY ->
            if (now.hour < PRESET_LATER_TODAY_HOUR) today.atTime(PRESET_LATER_TODAY_HOUR, 0)
            else if (now.hour < 23) today.atTime(now.hour + 1, 0)
            else today.atTime(23, 59)
        // Counted from now's date, so just after midnight "tomorrow" is the day after the one that
        // has just begun.
        DatePresetType.TOMORROW -> today.plus(DatePeriod(days = 1)).atTime(PRESET_MORNING_HOUR, 0)
        // On a Saturday or a Sunday this names the following Saturday, because nextDay never
        // returns today.
        DatePresetType.THIS_WEEKEND -> nextDay(DayOfWeek.SATURDAY).atTime(PRESET_MORNING_HOUR, 0)
        // Always a Monday 1 to 7 days ahead; on a Monday it is the one a week later.
        DatePresetType.NEXT_WEEK -> nextDay(DayOfWeek.MONDAY).atTime(PRESET_MORNING_HOUR, 0)
    }
}

/** When a time preset fires, counted from [now]; "this evening" is today at 19:00, or the next full hour once that has passed. */
internal fun timePresetInstant(preset: TimePresetType, now: Instant, zone: TimeZone): Instant = when (preset) {
    // The first three presets add fixed durations to the instant, so they can cross midnight. The
    // label shows the local day and time wherever they land.
    TimePresetType.IN_15_MINS -> now + 15.minutes
    TimePresetType.IN_1_HOUR -> now + 1.hours
    TimePresetType.IN_3_HOURS -> now + 3.hours
    // Works like "later today" but at 19:00. At 20:15 it gives 21:00, and from 23:00 on it gives
    // 23:59.
    TimePresetType.THIS_EVENING -> {
        val local = now.toLocalDateTime(zone)
        val dateTime = if (local.hour < PRESET_EVENING_HOUR) local.date.atTime(PRESET_EVENING_HOUR, 0)
            else if (local.hour < 23) local.date.atTime(local.hour + 1, 0)
            else local.date.atTime(23, 59)
        dateTime.toInstant(zone)
    }
}

/** "Sat, Mar 7 · 09:00": how a preset row names the moment it sets. */
@Composable
private fun presetLabel(dateTime: LocalDateTime): String {
    // Reads the 12- or 24-hour setting from the composition, which is why the label must be
    // composable.
    val time = formatTimeOfDay(dateTime.hour, dateTime.minute, LocalUsesTwentyFourHourClock.current)
    val day = startingWithCapital(dateTime.date.dayOfWeek.shortWeekdayName())
    return "$day, ${formatDate(dateTime.date, DateTextStyle.SHORT_MONTH_DAY)} · $time"
}

/**
 * One icon per date preset. The menu looks each one up with getValue, which throws for a preset
 * that has no entry. A new preset therefore needs an icon here as well as a branch in
 * datePresetDateTime.
 */
private val DatePresetIcons: Map<DatePresetType, @Composable () -> Unit> = mapOf(
    DatePresetType.LATER_TODAY to `ComposableSingletons$ReminderPopupsKt`.calendarDayIcon1,
    DatePresetType.TOMORROW to `ComposableSingletons$ReminderPopupsKt`.calendarDayIcon2,
    DatePresetType.THIS_WEEKEND to `ComposableSingletons$ReminderPopupsKt`.sofaIcon,
    DatePresetType.NEXT_WEEK to `ComposableSingletons$ReminderPopupsKt`.squareArrowsRightIcon,
)

private val TimePresetIcons: Map<TimePresetType, @Composable () -> Unit> = mapOf(
    TimePresetType.IN_15_MINS to `ComposableSingletons$ReminderPopupsKt`.historyIcon1,
    TimePresetType.IN_1_HOUR to `ComposableSingletons$ReminderPopupsKt`.historyIcon2,
    TimePresetType.IN_3_HOURS to `ComposableSingletons$ReminderPopupsKt`.historyIcon3,
    TimePresetType.THIS_EVENING to `ComposableSingletons$ReminderPopupsKt`.moonCloudIcon,
)

/**
 * The reminder's date menu: the date presets, a custom date (the picker dialog through
 * [onPickDate]) and, when the reminder can be removed, [onClear]. The preset matching
 * [currentReminderTimestamp] is marked selected.
 */
@Composable
fun ReminderPresetMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    onPresetSelected: (Long) -> Unit,
    onPickDate: () -> Unit,
    currentReminderTimestamp: Long?,
    onTimestampSelected: (Long) -> Unit,
    onClear: (() -> Unit)?,
) {
    FendatoDesktopMenu(expanded = expanded, onDismissRequest = onDismiss) {
        // Zone and now are read each time the menu content composes. The rows reflect the moment
        // the menu is shown, and one zone converts every preset.
        val zone = TimeZone.currentSystemDefault()
        val now = Clock.System.now().toLocalDateTime(zone)
        DatePresetType.entries.forEach { preset ->
            val dateTime = datePresetDateTime(preset, now)
            val timestamp = dateTime.toInstant(zone).toEpochMilliseconds()
            // selected compares exact epoch milliseconds. A reminder set yesterday to "tomorrow
            // 9:00" matches no row today. One set by "later today" after 18:00 matches only while
            // the current hour is unchanged.
            FendatoDesktopMenuOption(
                text = presetLabel(dateTime),
                onClick = {
                    onPresetSelected(timestamp)
                    onDismiss()
                },
                selected = currentReminderTimestamp == timestamp,
                leadingIcon = DatePresetIcons.getValue(preset),
            )
        }
        // The custom row closes this menu before it asks for the date dialog.
        `ComposableSingletons$ReminderPopupsKt`.customDateOption({
            onDismiss()
            onPickDate()
        }, false)
        // The clear row appears only when a removal callback is given, and it is drawn in the
        // error colour.
        if (onClear != null) {
            FendatoDesktopMenuOption(
                text = stringResource(Res.string.components_clear),
                onClick = {
                    onClear()
                    onDismiss()
                },
                leadingIcon = `ComposableSingletons$ReminderPopupsKt`.bellOffIcon,
                contentColor = MaterialTheme.colorScheme.error,
            )
        }
    }
}

/**
 * The reminder's time menu: all day, the time presets and a custom time (the picker dialog
 * through [onPickTime]).
 */
@Composable
fun TimePresetMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    onPresetSelected: (Long) -> Unit,
    onPickTime: () -> Unit,
    currentReminderTimestamp: Long?,
    onTimestampSelected: (Int, Int) -> Unit,
    isAllDay: Boolean,
    onAllDay: () -> Unit,
) {
    FendatoDesktopMenu(expanded = expanded, onDismissRequest = onDismiss) {
        val zone = TimeZone.currentSystemDefault()
        val now = Clock.System.now()
        // All day comes first and is the only row given a selected state; the time preset rows are
        // passed none.
        FendatoDesktopMenuOption(
            text = stringResource(Res.string.calendar_all_day),
            onClick = {
                onAllDay()
                onDismiss()
            },
            selected = isAllDay,
            leadingIcon = `ComposableSingletons$ReminderPopupsKt`.calendarDayIcon3,
        )
        TimePresetType.entries.forEach { preset ->
            val instant = timePresetInstant(preset, now, zone)
            FendatoDesktopMenuOption(
                text = presetLabel(instant.toLocalDateTime(zone)),
                onClick = {
                    onPresetSelected(instant.toEpochMilliseconds())
                    onDismiss()
                },
                leadingIcon = TimePresetIcons.getValue(preset),
            )
        }
        `ComposableSingletons$ReminderPopupsKt`.customTimeOption({
            onDismiss()
            onPickTime()
        }, false)
    }
}

/** The dialog surface both pickers share, with Cancel and Save under [content]. */
@Composable
private fun PickerDialog(onDismissRequest: () -> Unit, onSave: () -> Unit, content: @Composable () -> Unit) {
    // Cancel and dismissing the dialog both call onDismissRequest. Save calls only onSave and not
    // onDismissRequest, so whoever shows the dialog must also hide it after a save.
    Dialog(onDismissRequest = onDismissRequest) {
        // Shadow and border are applied before the clip so they are not cut off; the surface
        // colour then fills the clipped shape.
        Column(
            modifier = Modifier
                .customFendatoShadow(PickerShape)
                .fendatoBorder(PickerShape)
                .clip(PickerShape)
                .background(MaterialTheme.colorScheme.surface)
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            content()
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FendatoButtonSecondary(stringResource(Res.string.common_cancel), onDismissRequest, Modifier.weight(1f))
                FendatoButtonPrimary(stringResource(Res.string.common_save), onSave, Modifier.weight(1f))
            }
        }
    }
}

/**
 * A month grid to pick one day. Opens on the day of [selectedDateMillis] (today when null) and
 * hands the start of the picked day to [onDateSelected] on Save.
 */
@Composable
fun MinimalDatePickerDialog(
    selectedDateMillis: Long?,
    onDismissRequest: () -> Unit,
    onDateSelected: (Long) -> Unit,
) {
    // Remembered without a key. The dialog keeps its own viewed month and selection while open,
    // and a new selectedDateMillis does not reset them.
    val state = remember { CustomDatePickerState(selectedDateMillis) }
    val firstDayOfWeek = LocalFirstDayOfWeek.current
    // The picked day is read from the state only at Save, so paging through months alone reports
    // nothing.
    PickerDialog(onDismissRequest, onSave = { onDateSelected(state.selectedMillis) }) {
        Column(modifier = Modifier.width(300.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // viewMonth counts from 0, hence the + 1 whenever a LocalDate is built from it;
                // CalendarDate below takes it as it stands.
                Text(
                    text = startingWithCapital(formatDate(LocalDate(state.viewYear, state.viewMonth + 1, 1), DateTextStyle.MONTH_YEAR)),
                    modifier = Modifier.weight(1f).padding(start = 8.dp),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                IconButton(onClick = state::goToPreviousMonth) { `ComposableSingletons$ReminderPopupsKt`.previousMonthIcon() }
                IconButton(onClick = state::goToNextMonth) { `ComposableSingletons$ReminderPopupsKt`.nextMonthIcon() }
            }
            Spacer(Modifier.height(8.dp))
            val weekdays = daysOfWeekStartingFrom(firstDayOfWeek)
            Row {
                weekdays.forEach { day ->
                    Text(
                        text = day.weekdayLetter(),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.outline,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            val firstOfMonth = LocalDate(state.viewYear, state.viewMonth + 1, 1)
            // Counts the empty cells before day 1. A month starting on a Wednesday (ordinal 2)
            // gets 2 blanks when weeks start on Monday (0). It gets (2 − 6 + 7) % 7 = 3 blanks
            // when weeks start on Sunday (6).
            val leadingBlanks = (firstOfMonth.dayOfWeek.ordinal - firstDayOfWeek.ordinal + 7) % 7
            // The month's length is the day number of the first of the next month minus one day.
            // That gives 30 for a 30-day month, and leap years follow from the date arithmetic.
            val daysInMonth = firstOfMonth.plus(DatePeriod(months = 1)).plus(DatePeriod(days = -1)).day
            // 0 marks a blank cell, and the day numbers follow. With 5 blanks and 31 days there
            // are 36 cells: 6 rows of 7, with 1 cell in the last row.
            val cells = List(leadingBlanks) { 0 } + (1..daysInMonth)
            cells.chunked(7).forEach { week ->
                Row {
                    for (index in 0 until 7) {
                        // A short last week is padded with blank cells so its days stay in their
                        // weekday columns.
                        val day = week.getOrElse(index) { 0 }
                        Box(modifier = Modifier.weight(1f).aspectRatio(1f).padding(2.dp), contentAlignment = Alignment.Center) {
                            if (day > 0) {
                                // The selection is compared within the viewed month, so the picked
                                // day is highlighted only while its own month is shown.
                                val selected = state.selectedDate == CalendarDate(state.viewYear, state.viewMonth, day)
                                Text(
                                    text = day.toString(),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .aspectRatio(1f)
                                        .clip(CircleShape)
                                        .then(if (selected) Modifier.background(MaterialTheme.colorScheme.primary) else Modifier)
                                        .clickable { state.selectDay(day) }
                                        .padding(top = 8.dp),
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * A clock to pick a time of day, opening on the time of [initialTimeMillis] (now when null) and
 * handing the picked hour and minute to [onTimeSelected] on Save.
 */
@Composable
fun MinimalTimePickerDialog(
    initialTimeMillis: Long?,
    onDismissRequest: () -> Unit,
    onTimeSelected: (hour: Int, minute: Int) -> Unit,
) {
    // Computed once. The dial opens on the given moment's local time, or on the current time, and
    // does not follow later changes to initialTimeMillis.
    val initialTime = remember {
        Instant.fromEpochMilliseconds(initialTimeMillis ?: Clock.System.now().toEpochMilliseconds())
            .toLocalDateTime(TimeZone.currentSystemDefault()).time
    }
    val state = rememberTimePickerState(initialTime.hour, initialTime.minute, LocalUsesTwentyFourHourClock.current)
    // Only Save reports a value, and it reports just the hour and minute; combining them with a
    // date is left to the caller.
    PickerDialog(onDismissRequest, onSave = { onTimeSelected(state.hour, state.minute) }) {
        TimePicker(
            state = state,
            colors = TimePickerDefaults.colors(clockDialColor = subtleFillColor()),
        )
    }
}

/*
 * Draws the reminder controls under a checkbox block and turns every pick into one call to
 * actions.onUpdateReminder with the block id, a new epoch-millis timestamp (or null) and the
 * all-day span to keep. The row holds an event-options button, a date button with
 * ReminderPresetMenu, a time button with TimePresetMenu, and a label that turns to the error
 * colour once the reminder is overdue. Both buttons share one ReminderPickerState: a click sets
 * isReminderPickerOpening, drops focus and the keyboard, then hands the menu opening to a
 * coroutine. The full date and time dialogs are drawn by CheckboxReminderPickerDialogs, which
 * reads the showDatePicker and showTimePicker flags that the menus' onPickDate and onPickTime set.
 * The two private helpers rebuild timestamps in the system time zone, so stored reminders keep
 * their local wall-clock time.
 */
package com.fendato.presentation.shared.editor.blockViews.checkbox

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.lastDate
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import com.fendato.domain.util.time.formatTimeOfDay
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.MinimalDatePickerDialog
import com.fendato.presentation.shared.components.MinimalTimePickerDialog
import com.fendato.presentation.shared.components.ReminderPresetMenu
import com.fendato.presentation.shared.components.TimePresetMenu
import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_add
import fendato.shared.generated.resources.clock_circle
import fendato.shared.generated.resources.editor_date
import fendato.shared.generated.resources.editor_event_options
import fendato.shared.generated.resources.editor_more_details
import fendato.shared.generated.resources.editor_reminder_all_day
import fendato.shared.generated.resources.editor_reminder_all_day_range
import fendato.shared.generated.resources.editor_reminder_date_and_time
import fendato.shared.generated.resources.editor_time
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Gives the short month-and-day text used in all three label forms below.
 */
private fun shortDateLabel(date: LocalDate): String = formatDate(date, DateTextStyle.SHORT_MONTH_DAY)

// For all-day reminders, and for any reminder when [dateOnly] says the picked timestamp carries
// only a date (the date dialog's midnight), carry the existing time-of-day over to the newly
// picked date; otherwise the picked timestamp is used as is.
private fun reminderTimestampOnNewDate(block: CheckboxBlock, newTimestamp: Long, dateOnly: Boolean = false): Long {
    // With no stored reminder there is no time-of-day to carry over, so the picked value is
    // returned unchanged even when dateOnly is true; a first pick from the date dialog is stored
    // as that dialog's midnight.
    val currentTimestamp = block.reminderTimestamp ?: return newTimestamp
    // A timed reminder takes a preset's timestamp whole, including its time-of-day.
    if (block.allDay == null && !dateOnly) return newTimestamp
    // The existing time-of-day is read in the current system zone, the same zone
    // reminderTimestampAtTime uses to rebuild the result.
    val existingTime = Instant.fromEpochMilliseconds(currentTimestamp)
        .toLocalDateTime(TimeZone.currentSystemDefault())
    // The picked timestamp supplies only the date. If the stored reminder sits at 09:00 and the
    // date dialog returns midnight of a later day, the result is 09:00 on that later day.
    return reminderTimestampAtTime(newTimestamp, existingTime.hour, existingTime.minute)
}

// Returns epoch millis for the given time-of-day applied to the current reminder (or right now if none)
private fun reminderTimestampAtTime(currentTimestamp: Long?, hour: Int, minute: Int): Long {
    // Every conversion here uses the system zone, so the result is the given hour:minute as local
    // wall-clock time.
    val zone = TimeZone.currentSystemDefault()
    // With no reminder the date part comes from now, so setting a time on a block without a
    // reminder gives that time today.
    val baseInstant = currentTimestamp?.let { Instant.fromEpochMilliseconds(it) } ?: Clock.System.now()
    val base = baseInstant.toLocalDateTime(zone)
    // Seconds and nanoseconds are reset to zero. For a base of day 14 at 17:45:30, hour 9 and
    // minute 0 give 09:00:00 on day 14.
    return LocalDateTime(base.year, base.month.number, base.day, hour, minute, 0, 0)
        .toInstant(zone)
        .toEpochMilliseconds()
}

@Composable
internal fun ColumnScope.CheckboxReminderRow(
    block: CheckboxBlock,
    actions: EditorActions,
    isActiveBlock: Boolean,
    pickerState: ReminderPickerState,
    isKeyboardOpen: Boolean,
    afterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // Focus, keyboard and scope are read here because the click lambdas below need them and cannot
    // read composition locals themselves.
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()
    val usesTwentyFourHourClock = LocalUsesTwentyFourHourClock.current

    val hasReminder = block.reminderTimestamp != null

    // isReminderPickerOpening counts as open, so the row does not collapse in the gap between a
    // button click and its menu being shown.
    val isPickerOpen = pickerState.showPresetMenu || pickerState.showTimePresetMenu ||
        pickerState.showDatePicker || pickerState.showTimePicker ||
        pickerState.isReminderPickerOpening

    // Stay visible while a picker is open
    AnimatedVisibility(
        visible = isActiveBlock || hasReminder || isPickerOpen,
        enter = fadeIn() + expandVertically(),
        exit = fadeOut() + shrinkVertically()
    ) {
        Row(
            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Event options button – only shown when a reminder is set
            if (hasReminder) {
                IconTooltip(stringResource(Res.string.editor_more_details)) {
                    // Keyed on block, so the lambda reads the current reminderTimestamp instead of
                    // one captured from an earlier block value.
                    val onActionsClicked = remember(block, afterKeyboardCloses, actions) {
                        {
                            // The occurrence date is the reminder's local date, converted to text
                            // by LocalDate.toString.
                            val occurrenceDate = Instant.fromEpochMilliseconds(block.reminderTimestamp)
                                .toLocalDateTime(TimeZone.currentSystemDefault()).date.toString()
                            // The event options are opened through afterKeyboardCloses and not at
                            // once; the ordering is left to that callback.
                            afterKeyboardCloses { actions.onOpenEventOptions(block.id, occurrenceDate) }
                        }
                    }
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(5.dp))
                            .background(MaterialTheme.colorScheme.surface)
                            .clickable(onClick = onActionsClicked)
                            .padding(horizontal = 8.dp, vertical = 6.dp)
                    ) {
                        Icon(
                            Icons.Default.MoreVert,
                            contentDescription = stringResource(Res.string.editor_event_options),
                            modifier = Modifier.size(15.dp),
                            tint = MaterialTheme.colorScheme.onBackground,
                        )
                    }
                }
            }
            // Date button and its preset menu
            Box(contentAlignment = Alignment.TopStart) {
                IconTooltip(stringResource(Res.string.editor_date)) {
                    // isKeyboardOpen is a key, so the lambda passes the current keyboard state to
                    // showPresetMenuAfterDelay instead of the state at its first composition.
                    val onDateVisualsClicked = remember(
                        pickerState,
                        focusManager,
                        keyboardController,
                        coroutineScope,
                        isKeyboardOpen,
                    ) {
                        {
                            // The opening flag is set before focus is cleared so that the row's
                            // visibility test already counts a picker as open.
                            pickerState.isReminderPickerOpening = true
                            focusManager.clearFocus()
                            keyboardController?.hide()
                            // The menu is not opened here; showPresetMenuAfterDelay does that
                            // inside the coroutine, given whether the keyboard was open.
                            coroutineScope.launch { showPresetMenuAfterDelay(isKeyboardOpen, pickerState) }
                            // Makes the lambda return Unit, not the Job from launch, so it fits
                            // clickable's () -> Unit.
                            Unit
                        }
                    }
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(5.dp))
                            .background(MaterialTheme.colorScheme.surface)
                            .clickable(onClick = onDateVisualsClicked)
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon is drawn in the stronger onBackground colour once a reminder is
                        // set and in onSurface when it is not.
                        Icon(
                            painterResource(Res.drawable.calendar_add),
                            contentDescription = stringResource(Res.string.editor_date),
                            modifier = Modifier.size(15.dp),
                            tint = if (hasReminder) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.onSurface
                        )
                    }
                }

                val onDismissPresetMenu = remember(pickerState) { { pickerState.showPresetMenu = false } }
                // A preset keeps block.allDay. An all-day reminder keeps its stored time-of-day on
                // the new date; a timed reminder takes the preset's timestamp whole.
                val onPresetSelected = remember(actions, block) {
                    { timestamp: Long ->
                        actions.onUpdateReminder(block.id, reminderTimestampOnNewDate(block, timestamp), block.allDay)
                    }
                }
                val onPickDate = remember(pickerState) { { pickerState.showDatePicker = true } }
                // Does the same as onPresetSelected; the menu receives it as a separate callback
                // for timestamps it produces itself.
                val onTimestampSelected = remember(actions, block) {
                    { timestamp: Long ->
                        actions.onUpdateReminder(block.id, reminderTimestampOnNewDate(block, timestamp), block.allDay)
                    }
                }
                // Only provide a clear callback when the block actually has a reminder.
                val onClear = if (hasReminder) remember(actions, block) {
                    { actions.onUpdateReminder(block.id, null, null) }
                } else null

                // Receives the current timestamp so the menu can show the reminder that is set,
                // and receives onClear only when there is a reminder to clear.
                ReminderPresetMenu(
                    expanded = pickerState.showPresetMenu,
                    onDismiss = onDismissPresetMenu,
                    onPresetSelected = onPresetSelected,
                    onPickDate = onPickDate,
                    currentReminderTimestamp = block.reminderTimestamp,
                    onTimestampSelected = onTimestampSelected,
                    onClear = onClear,
                )
            }

            // Time button and its preset menu
            Box(contentAlignment = Alignment.TopStart) {
                // Follows the same click sequence as the date button, but opens the time preset
                // menu.
                IconTooltip(stringResource(Res.string.editor_time)) {
                    val onTimeVisualsClicked = remember(
                        pickerState,
                        focusManager,
                        keyboardController,
                        coroutineScope,
                        isKeyboardOpen,
                    ) {
                        {
                            pickerState.isReminderPickerOpening = true
                            focusManager.clearFocus()
                            keyboardController?.hide()
                            coroutineScope.launch { showTimePresetMenuAfterDelay(isKeyboardOpen, pickerState) }
                            Unit
                        }
                    }
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(5.dp))
                            .background(MaterialTheme.colorScheme.surface)
                            .clickable(onClick = onTimeVisualsClicked)
                            .padding(horizontal = 8.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painterResource(Res.drawable.clock_circle),
                            contentDescription = stringResource(Res.string.editor_time),
                            modifier = Modifier.size(16.dp),
                            tint = if (hasReminder) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.onSurface
                        )
                    }
                }

                val onDismissTimePresetMenu = remember(pickerState) { { pickerState.showTimePresetMenu = false } }
                // Passes null for allDay, so choosing a time preset turns an all-day reminder into
                // a timed one.
                val onTimePresetSelected = remember(actions, block) {
                    { timestamp: Long -> actions.onUpdateReminder(block.id, timestamp, null) }
                }
                val onPickTime = remember(pickerState) { { pickerState.showTimePicker = true } }
                // Like onTimePresetSelected, this also clears the all-day span; the date is kept
                // from the stored reminder, or today if there is none.
                val onTimeSelected = remember(actions, block) {
                    { hour: Int, minute: Int ->
                        // Apply the exact picked hour:minute to the reminder's date.
                        val newTimestamp = reminderTimestampAtTime(block.reminderTimestamp, hour, minute)
                        actions.onUpdateReminder(block.id, newTimestamp, null)
                    }
                }
                val onAllDay = remember(block, actions) {
                    {
                        // Does nothing when the reminder is already all-day, so a second tap keeps
                        // the existing span and time.
                        if (block.allDay == null) {
                            // Switching to all-day pins the stored time to 09:00 on the reminder's date
                            val newTimestamp = reminderTimestampAtTime(block.reminderTimestamp, 9, 0)
                            // AllDaySpan() is created with its default arguments; the label below
                            // shows a range only when lengthInDays is greater than 1.
                            actions.onUpdateReminder(block.id, newTimestamp, AllDaySpan())
                        }
                    }
                }

                TimePresetMenu(
                    expanded = pickerState.showTimePresetMenu,
                    onDismiss = onDismissTimePresetMenu,
                    onPresetSelected = onTimePresetSelected,
                    onPickTime = onPickTime,
                    currentReminderTimestamp = block.reminderTimestamp,
                    onTimestampSelected = onTimeSelected,
                    isAllDay = block.allDay != null,
                    onAllDay = onAllDay,
                )
            }

            // Reminder text label – only when reminder exists
            if (hasReminder) {
                // Cache the converted date-time per timestamp.
                val longValue = block.reminderTimestamp
                // Keyed on the timestamp only, so the system zone is read when the timestamp
                // changes and not on every recomposition.
                val dt = remember(longValue) {
                    Instant.fromEpochMilliseconds(longValue).toLocalDateTime(TimeZone.currentSystemDefault())
                }
                val allDay = block.allDay
                // Three label forms: date and time for a timed reminder, a first-to-last date
                // range for an all-day span longer than one day, and a single date otherwise.
                val timeText = when {
                    allDay == null -> stringResource(
                        Res.string.editor_reminder_date_and_time,
                        shortDateLabel(dt.date),
                        formatTimeOfDay(dt.hour, dt.minute, usesTwentyFourHourClock)
                    )
                    // The range end comes from allDay.lastDate applied to the reminder's local
                    // date.
                    allDay.lengthInDays > 1 -> stringResource(
                        Res.string.editor_reminder_all_day_range,
                        shortDateLabel(dt.date),
                        shortDateLabel(allDay.lastDate(dt.date))
                    )
                    else -> stringResource(Res.string.editor_reminder_all_day, shortDateLabel(dt.date))
                }

                val zone = TimeZone.currentSystemDefault()
                // Overdue compares local dates, not instants: a timed reminder set for earlier
                // today is not flagged until tomorrow, and a checked block is never flagged.
                val reminderDate = Instant.fromEpochMilliseconds(longValue).toLocalDateTime(zone).date
                // Highlight as overdue only once the whole occurrence window has passed, so a
                // multi-day all-day reminder with a future end date isn't flagged late early on.
                val isOverdue = !block.isChecked && (block.allDay?.lastDate(reminderDate) ?: reminderDate) < Clock.System.todayIn(zone)
                // The error colour marks an overdue reminder; otherwise the label uses
                // onBackground at half alpha.
                Text(
                    text = timeText,
                    color = if (isOverdue) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onBackground.copy(alpha = 0.50f),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

// Renders the date and time picker dialogs while their flags in pickerState are set.
@Composable
internal fun CheckboxReminderPickerDialogs(
    block: CheckboxBlock,
    actions: EditorActions,
    pickerState: ReminderPickerState,
) {
    // Each dialog is composed only while its flag is set, and both confirm and dismiss clear that
    // flag again.
    if (pickerState.showDatePicker) {
        val currentTimestamp = block.reminderTimestamp
        val onDismiss = remember(pickerState) { { pickerState.showDatePicker = false } }
        // dateOnly is true because the dialog returns a date at midnight, so even a timed reminder
        // keeps its existing time on the new date.
        val onConfirm = remember(actions, block, pickerState) { { timestamp: Long ->
            actions.onUpdateReminder(block.id, reminderTimestampOnNewDate(block, timestamp, dateOnly = true), block.allDay)
            // The flag is cleared after the update, which removes the dialog on the next
            // composition.
            pickerState.showDatePicker = false
        } }

        // Opens on the stored reminder's date; with no reminder the timestamp passed is null.
        MinimalDatePickerDialog(
            selectedDateMillis = currentTimestamp,
            onDismissRequest = onDismiss,
            onDateSelected = onConfirm
        )
    }

    if (pickerState.showTimePicker) {
        val currentTimestamp = block.reminderTimestamp
        val onDismiss = remember(pickerState) { { pickerState.showTimePicker = false } }
        // Like the menu's onTimeSelected, this keeps the stored date, or uses today when there is
        // no reminder, and clears any all-day span.
        val onConfirm = remember(actions, block, pickerState) { { hr: Int, min: Int ->
            // Apply the exact picked hour:minute to the reminder's date.
            val newTimestamp = reminderTimestampAtTime(block.reminderTimestamp, hr, min)
            actions.onUpdateReminder(block.id, newTimestamp, null)
            pickerState.showTimePicker = false
        } }

        // Opens at the stored reminder's time, or with a null timestamp when none is set.
        MinimalTimePickerDialog(
            initialTimeMillis = currentTimestamp,
            onDismissRequest = onDismiss,
            onTimeSelected = onConfirm
        )
    }
}

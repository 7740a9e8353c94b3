/*
 * Builds the readable summary and the menu controls for a database template's repeat rule. The
 * rule belongs to the caller: every control builds a new rule, or null, and hands it to
 * onRepeatChange, and the caller must pass that value back in for the menu to show it. summary
 * puts together frequency, days and an optional time as one string. DatabaseTemplateRepeatChoices
 * lists the frequencies, and for weekly rules it adds DatabaseRepeatDayButtons to toggle ISO
 * weekdays 1 to 7. The only local state is whether the time picker is open.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.domain.database.localNow
import com.fendato.domain.database.repeatStartingNow
import com.fendato.domain.database.withTime
import com.fendato.domain.model.DEFAULT_PROPERTY_TIME
import com.fendato.domain.model.DatabaseRepeatFrequency
import com.fendato.domain.model.DatabaseTemplateRepeat
import com.fendato.domain.model.isoDayNumberToDayOfWeek
import com.fendato.domain.util.time.shortWeekdayName
import com.fendato.domain.util.time.weekdayLetter
import com.fendato.presentation.shared.components.MinimalTimePickerDialog
import com.fendato.presentation.shared.editor.blockViews.property.formatPropertyTime
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_repeat_at_a_set_time
import fendato.shared.generated.resources.database_repeat_at_chosen_time
import fendato.shared.generated.resources.database_repeat_at_start_of_day
import fendato.shared.generated.resources.database_repeat_at_time
import fendato.shared.generated.resources.database_repeat_dont_repeat
import fendato.shared.generated.resources.database_repeat_explanation
import fendato.shared.generated.resources.database_repeat_on_day_of_month
import fendato.shared.generated.resources.database_repeat_on_days
import fendato.shared.generated.resources.database_repeat_on_these_days
import fendato.shared.generated.resources.editor_time
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.toInstant
import org.jetbrains.compose.resources.stringResource

/**
 * Diameter of each round weekday toggle in DatabaseRepeatDayButtons.
 */
private val RepeatDayButtonSize = 34.dp

/**
 * Human-readable summary of the [DatabaseTemplateRepeat] rule.
 */
@Composable
fun DatabaseTemplateRepeat.summary(usesTwentyFourHourClock: Boolean): String {
    // The frequency name is computed once because every branch below reuses it as the start of the
    // schedule text.
    val frequencyName = frequency.displayName()
    val schedule = when (frequency) {
        DatabaseRepeatFrequency.WEEKLY -> {
            val dayNames = buildList {
                // Days are sorted before naming, so isoDaysOfWeek [3, 1] reads as Monday's then
                // Wednesday's short name, joined by ", ". Numbers that isoDayNumberToDayOfWeek
                // maps to null are skipped.
                isoDaysOfWeek.sorted().forEach { isoDay ->
                    isoDayNumberToDayOfWeek(isoDay)?.shortWeekdayName()?.let(::add)
                }
            }
            // If no stored number maps to a weekday, the weekly summary falls back to the bare
            // frequency name.
            if (dayNames.isEmpty()) {
                frequencyName
            } else {
                stringResource(Res.string.database_repeat_on_days, frequencyName, dayNames.joinToString(", "))
            }
        }

        // Monthly rules name the day of the month taken from startsOn, such as 15 for a rule
        // starting on the 15th.
        DatabaseRepeatFrequency.MONTHLY ->
            stringResource(Res.string.database_repeat_on_day_of_month, frequencyName, startsOn.day)

        else -> frequencyName
    }
    // A rule without a time returns the schedule alone; otherwise the time is formatted using the
    // caller's 12- or 24-hour choice.
    val repeatTime = time ?: return schedule
    return stringResource(
        Res.string.database_repeat_at_time,
        schedule,
        repeatTime.formatPropertyTime(usesTwentyFourHourClock),
    )
}

/** Menu choices for how a template repeats: its frequency, its weekdays and its time. */
@Composable
fun DatabaseTemplateRepeatChoices(
    repeat: DatabaseTemplateRepeat?,
    onRepeatChange: (DatabaseTemplateRepeat?) -> Unit,
) {
    // Kept with remember so the dialog stays open across recompositions; it is not part of the
    // rule.
    var showsTimePicker by remember { mutableStateOf(false) }

    DatabaseMenuMessage(
        stringResource(Res.string.database_repeat_explanation),
        MaterialTheme.colorScheme.outline,
    )
    // Shown as selected exactly when there is no rule; choosing it clears the rule by passing
    // null.
    DatabaseMenuOption(
        stringResource(Res.string.database_repeat_dont_repeat),
        { onRepeatChange(null) },
        repeat == null,
    )
    DatabaseRepeatFrequency.entries.forEach { frequency ->
        DatabaseMenuOption(
            frequency.displayName(),
            {
                // Tapping the frequency that is already selected does nothing, so the chosen
                // weekdays and start date are kept. Switching frequency builds a fresh rule
                // starting now and carries over the previous time, if there was one.
                if (repeat?.frequency != frequency) {
                    val now = localNow()
                    // A new weekly rule starts on today's weekday.
                    val days = if (frequency == DatabaseRepeatFrequency.WEEKLY) {
                        // Started on a Wednesday, the new weekly rule gets days [3].
                        listOf(now.date.dayOfWeek.isoDayNumber)
                    } else {
                        emptyList()
                    }
                    onRepeatChange(repeatStartingNow(frequency, days, repeat?.time, now))
                }
            },
            repeat?.frequency == frequency,
        )
    }

    // After this check, repeat is smart-cast to non-null, because a null rule's frequency could
    // not equal WEEKLY.
    if (repeat?.frequency == DatabaseRepeatFrequency.WEEKLY) {
        DatabaseMenuSectionLabel(stringResource(Res.string.database_repeat_on_these_days))
        // A change of days copies the rule, so its frequency, start date and time stay as they
        // were.
        DatabaseRepeatDayButtons(repeat.isoDaysOfWeek) { days ->
            onRepeatChange(repeat.copy(isoDaysOfWeek = days))
        }
    }

    if (repeat != null) {
        DatabaseMenuSectionDivider()
        DatabaseMenuSectionLabel(stringResource(Res.string.editor_time))
        // Selected when the rule has no time; choosing it passes a null time to withTime, along
        // with the current moment.
        DatabaseMenuOption(
            stringResource(Res.string.database_repeat_at_start_of_day),
            { onRepeatChange(repeat.withTime(null, localNow())) },
            repeat.time == null,
        )
        // The label shows the chosen time once one is set. Tapping only opens the picker; the rule
        // changes only when a time is picked.
        DatabaseMenuOption(
            repeat.time?.let {
                stringResource(
                    Res.string.database_repeat_at_chosen_time,
                    it.formatPropertyTime(LocalUsesTwentyFourHourClock.current),
                )
            } ?: stringResource(Res.string.database_repeat_at_a_set_time),
            { showsTimePicker = true },
            repeat.time != null,
        )
    }

    // The dialog also needs a rule. If the rule is cleared while the flag is still set, the dialog
    // is hidden but the flag keeps its value.
    if (showsTimePicker && repeat != null) {
        // With no time set, the picker opens at DEFAULT_PROPERTY_TIME.
        val shownTime = repeat.time ?: DEFAULT_PROPERTY_TIME
        val timeZone = TimeZone.currentSystemDefault()
        // The picker takes epoch milliseconds, so the rule's start date and the shown time are
        // combined in the system time zone.
        MinimalTimePickerDialog(
            initialTimeMillis = LocalDateTime(repeat.startsOn, shownTime).toInstant(timeZone).toEpochMilliseconds(),
            onDismissRequest = { showsTimePicker = false },
            onTimeSelected = { hour, minute ->
                showsTimePicker = false
                onRepeatChange(repeat.withTime(LocalTime(hour, minute), localNow()))
            },
        )
    }
}

/**
 * Draws seven circles for ISO days 1 (Monday) to 7 (Sunday). Selected days are filled with the
 * primary color, and each tap reports a new sorted list.
 */
@Composable
private fun DatabaseRepeatDayButtons(
    selectedIsoDays: List<Int>,
    onSelectedIsoDaysChange: (List<Int>) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = databaseMenuTextInset, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        (1..7).forEach { isoDay ->
            val selected = isoDay in selectedIsoDays
            val day = isoDayNumberToDayOfWeek(isoDay)
            Box(
                modifier = Modifier
                    .size(RepeatDayButtonSize)
                    .clip(CircleShape)
                    .background(if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f))
                    .clickable {
                        // At least one day always stays selected.
                        val days = if (selected) selectedIsoDays - isoDay else selectedIsoDays + isoDay
                        // Toggling off the last selected day gives an empty list, so that tap is
                        // ignored. Sorting keeps the order stable: adding 3 to [1, 5] reports [1,
                        // 3, 5].
                        if (days.isNotEmpty()) onSelectedIsoDaysChange(days.sorted())
                    },
                contentAlignment = Alignment.Center,
            ) {
                // If a day number has no weekday, the circle shows an empty label.
                Text(
                    text = day?.weekdayLetter().orEmpty(),
                    color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

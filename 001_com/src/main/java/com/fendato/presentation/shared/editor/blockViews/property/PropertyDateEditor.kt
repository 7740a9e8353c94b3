/*
 * Edits a PropertyDateRange with a menu of its parts plus a clear option, each part opening a date
 * or time picker dialog. The menu and the dialogs are linked by the local picking state. Choosing
 * a row closes the menu through closeAnd and then sets picking, which composes the matching
 * dialog. Choosing a value or dismissing resets picking to null. Conversions between picker
 * milliseconds and kotlinx-datetime values all use the system default time zone, and each choice
 * reaches onChange as a copy of the range with one field replaced.
 */
package com.fendato.presentation.shared.editor.blockViews.property

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.fendato.domain.model.DEFAULT_PROPERTY_TIME
import com.fendato.domain.model.PropertyDateRange
import com.fendato.presentation.shared.components.MinimalDatePickerDialog
import com.fendato.presentation.shared.components.MinimalTimePickerDialog
import com.fendato.presentation.shared.editor.blockViews.database.DatabaseMenu
import com.fendato.presentation.shared.editor.blockViews.database.DatabaseMenuOption
import com.fendato.presentation.shared.editor.blockViews.database.DatabaseMenuSectionDivider
import com.fendato.presentation.shared.editor.blockViews.property.PropertyDatePart.END_DATE
import com.fendato.presentation.shared.editor.blockViews.property.PropertyDatePart.END_TIME
import com.fendato.presentation.shared.editor.blockViews.property.PropertyDatePart.START_DATE
import com.fendato.presentation.shared.editor.blockViews.property.PropertyDatePart.START_TIME
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.components_clear
import fendato.shared.generated.resources.editor_date
import fendato.shared.generated.resources.editor_time
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import org.jetbrains.compose.resources.stringResource
import kotlin.time.Instant

/**
 * A date value's menu: the start date and time, then the end date and time ("→"), each opening the
 * date or time picker, and an x that clears the date. A time is offered once its date is set, an
 * end once the start is. [onChange] gets the changed range.
 */
@Composable
fun PropertyDateEditor(
    range: PropertyDateRange,
    expanded: Boolean,
    onDismiss: () -> Unit,
    onChange: (PropertyDateRange) -> Unit,
) {
    // Null means no picker dialog is showing.
    var picking by remember { mutableStateOf<PropertyDatePart?>(null) }
    val usesTwentyFourHourClock = LocalUsesTwentyFourHourClock.current
    // Rows follow the enum's declaration order. The start date is always offered; the other parts
    // need a start date, and the end time also needs an end date. With only a start date set, the
    // menu lists start date, start time and end date.
    DatabaseMenu(expanded = expanded, title = stringResource(Res.string.editor_date), onDismiss = onDismiss) { closeAnd ->
        PropertyDatePart.entries.filter { it == START_DATE || range.date != null && (it != END_TIME || range.endDate != null) }.forEach { part ->
            val isDate = part == START_DATE || part == END_DATE
            // An unset part falls back to the generic date or time label.
            val shown = when (part) {
                START_DATE -> range.date?.let(::formatPropertyDate)
                START_TIME -> range.time?.formatPropertyTime(usesTwentyFourHourClock)
                END_DATE -> range.endDate?.let(::formatPropertyDate)
                END_TIME -> range.endTime?.formatPropertyTime(usesTwentyFourHourClock)
            } ?: stringResource(if (isDate) Res.string.editor_date else Res.string.editor_time)
            // End parts are prefixed with an arrow so they read as the second half of a range.
            DatabaseMenuOption(
                title = if (part == END_DATE || part == END_TIME) "→ $shown" else shown,
                onClick = { closeAnd { picking = part } },
                icon = if (isDate) ComposableSingletonsPropertyDateEditor.`lambda-2` else ComposableSingletonsPropertyDateEditor.`lambda-3`,
            )
        }
        // Clear is offered only once a start date exists. It replaces the whole range with a fresh
        // PropertyDateRange().
        if (range.date != null) {
            DatabaseMenuSectionDivider()
            DatabaseMenuOption(
                title = stringResource(Res.string.components_clear),
                onClick = { closeAnd { onChange(PropertyDateRange()) } },
                icon = ComposableSingletonsPropertyDateEditor.`lambda-1`,
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
    // The zone is read again on each composition, so a change to the system zone applies to the
    // next conversion.
    val zone = TimeZone.currentSystemDefault()
    when (val part = picking) {
        // The end-date picker opens on the end date, falling back to the start date. The date is
        // passed as start-of-day millis in the zone, or null when no date is set. The chosen
        // millis are converted back to a date in the same zone, and the copied range keeps its
        // times.
        START_DATE, END_DATE -> MinimalDatePickerDialog(
            selectedDateMillis = (if (part == END_DATE) range.endDate ?: range.date else range.date)?.atStartOfDayIn(zone)?.toEpochMilliseconds(),
            onDismissRequest = { picking = null },
            onDateSelected = { millis ->
                picking = null
                val date = Instant.fromEpochMilliseconds(millis).toLocalDateTime(zone).date
                onChange(if (part == START_DATE) range.copy(date = date) else range.copy(endDate = date))
            },
        )
        // The initial millis always combine the start date with the chosen time, even for the end
        // time. The result is null only without a start date, which the menu's filter already
        // rules out for time rows.
        START_TIME, END_TIME -> MinimalTimePickerDialog(
            // With no time set yet, the picker opens on the default property time.
            initialTimeMillis = range.date?.let {
                LocalDateTime(it, (if (part == START_TIME) range.time else range.endTime) ?: DEFAULT_PROPERTY_TIME).toInstant(zone).toEpochMilliseconds()
            },
            onDismissRequest = { picking = null },
            onTimeSelected = { hour, minute ->
                picking = null
                onChange(if (part == START_TIME) range.copy(time = LocalTime(hour, minute)) else range.copy(endTime = LocalTime(hour, minute)))
            },
        )
        // With no part being picked, nothing is drawn.
        null -> Unit
    }
}

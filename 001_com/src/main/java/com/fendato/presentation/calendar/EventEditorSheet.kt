/*
 * Shows a dialog for viewing or editing one calendar event from an EventEditorState, and reports
 * every change through the callbacks rather than changing the state itself. Each input is disabled
 * until state.isEditing is true, and the bottom row then swaps its Edit button for Cancel and
 * Save. The only local state is which picker is open, the text typed for a new person, and each
 * menu's open flag. ChoiceButton builds every menu in the sheet from label and action pairs, and
 * LabeledRow puts a caption on the left. The date and time pickers are composed after the dialog
 * and are opened by flags that its buttons set.
 */
package com.fendato.presentation.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.RecurrenceFrequency
import com.fendato.domain.model.RecurrenceRule
import com.fendato.domain.util.time.formatTimeOfDay
import com.fendato.presentation.shared.components.FendatoAlertDialog
import com.fendato.presentation.shared.components.MinimalDatePickerDialog
import com.fendato.presentation.shared.components.MinimalTimePickerDialog
import com.fendato.presentation.shared.components.PersonOption
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_all_day
import fendato.shared.generated.resources.calendar_categories
import fendato.shared.generated.resources.calendar_no_category_title
import fendato.shared.generated.resources.calendar_repeats
import fendato.shared.generated.resources.calendar_untitled_event
import fendato.shared.generated.resources.calendar_with
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.common_edit_action
import fendato.shared.generated.resources.common_save
import fendato.shared.generated.resources.editor_open_note
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.jetbrains.compose.resources.stringResource

/**
 * Minutes offered in the duration menu. A stored duration that is not in this list, such as 20,
 * still shows as the button label "20 min" but cannot be picked again from the menu.
 */
private val DurationChoices = listOf(15, 30, 45, 60, 90, 120, 180)

/**
 * The event editor: name, date, time and duration or an all-day span with its reminder, category,
 * repeat rule, people, link and notes. A stored event opens read-only until [onEditRequested];
 * nothing is shown while [state] is null.
 */
@Composable
internal fun EventEditorSheet(
    state: EventEditorState?,
    categories: List<CalendarCategory>,
    people: List<PersonOption>,
    onNameChange: (String) -> Unit,
    onDateChange: (kotlinx.datetime.LocalDate) -> Unit,
    onTimeChange: (Int, Int) -> Unit,
    onDurationChange: (Int) -> Unit,
    onCategoryChange: (String?) -> Unit,
    onUrlChange: (String) -> Unit,
    onDescriptionChange: (String) -> Unit,
    onRuleChange: (RecurrenceRule?) -> Unit,
    onAllDayChange: (AllDaySpan?) -> Unit,
    onPersonIdsChange: (List<String>) -> Unit,
    onCreatePerson: (String) -> Unit,
    onOpenPerson: (String) -> Unit,
    onSave: () -> Unit,
    onEditRequested: () -> Unit,
    onReset: () -> Unit,
    sourceNoteTitle: String?,
    onOpenSourceNote: (() -> Unit)?,
    onDelete: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    // This return comes before any remember call, so while state is null the picker flags leave
    // composition. When the sheet reappears, both pickers start closed.
    if (state == null) return
    val editing = state.isEditing
    var picksDate by remember { mutableStateOf(false) }
    var picksTime by remember { mutableStateOf(false) }
    // A blank name such as "  " falls back to the untitled string, both for the dialog title and
    // for the field placeholder.
    val title = state.name.ifBlank { stringResource(Res.string.calendar_untitled_event) }
    FendatoAlertDialog(onDismissRequest = onDismiss, title = title) {
        Column(
            modifier = Modifier.heightIn(max = 520.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            OutlinedTextField(
                value = state.name,
                onValueChange = onNameChange,
                enabled = editing,
                singleLine = true,
                placeholder = { Text(stringResource(Res.string.calendar_untitled_event)) },
                modifier = Modifier.fillMaxWidth(),
            )
            // The time and duration buttons are built only when allDay is null. An all-day event
            // shows just its date here, and its span controls appear further down.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp), itemVerticalAlignment = Alignment.CenterVertically) {
                OutlinedButton(onClick = { picksDate = true }, enabled = editing) { Text(formatFullDate(state.date)) }
                if (state.allDay == null) {
                    OutlinedButton(onClick = { picksTime = true }, enabled = editing) {
                        Text(formatTimeOfDay(state.timeHour, state.timeMinute, LocalUsesTwentyFourHourClock.current))
                    }
                    ChoiceButton(
                        label = "${state.durationMinutes} min",
                        enabled = editing,
                        choices = DurationChoices.map { minutes -> "$minutes min" to { onDurationChange(minutes) } },
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(Res.string.calendar_all_day), Modifier.weight(1f))
                // Switching on sends a default AllDaySpan(), which hides time and duration and
                // shows the span row. Switching off sends null, which brings them back.
                Switch(
                    checked = state.allDay != null,
                    onCheckedChange = { onAllDayChange(if (it) AllDaySpan() else null) },
                    enabled = editing,
                )
            }
            state.allDay?.let { span ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The menu offers spans of 1 to 14 days. Each choice copies the current span,
                    // so its reminder flag is kept.
                    ChoiceButton(
                        label = "${span.lengthInDays} d",
                        enabled = editing,
                        choices = (1..14).map { days -> "$days d" to { onAllDayChange(span.copy(lengthInDays = days)) } },
                    )
                    Text("Reminder", Modifier.weight(1f))
                    Switch(
                        checked = span.isReminderOn,
                        onCheckedChange = { onAllDayChange(span.copy(isReminderOn = it)) },
                        enabled = editing,
                    )
                }
            }
            // The category is looked up by id. A null or unknown categoryId gives null here, so
            // the button shows the no-category title and no color dot.
            val category = categories.firstOrNull { it.id == state.categoryId }
            LabeledRow(stringResource(Res.string.calendar_categories)) {
                // The first menu entry clears the category with null. The entries after it follow
                // the order of categories and pass each category's id.
                ChoiceButton(
                    label = category?.name ?: stringResource(Res.string.calendar_no_category_title),
                    enabled = editing,
                    dotColor = category?.colorHex,
                    choices = listOf(stringResource(Res.string.calendar_no_category_title) to { onCategoryChange(null) }) +
                        categories.map { it.name to { onCategoryChange(it.id) } },
                )
            }
            LabeledRow(stringResource(Res.string.calendar_repeats)) {
                // "Never" clears the rule. Picking any frequency replaces the whole rule with a
                // new RecurrenceRule built from that frequency alone, even if it is the same
                // frequency as before.
                ChoiceButton(
                    label = state.recurrenceRule?.frequency?.label() ?: "Never",
                    enabled = editing,
                    choices = listOf("Never" to { onRuleChange(null) }) + RecurrenceFrequency.entries.map { frequency ->
                        frequency.label() to { onRuleChange(RecurrenceRule(frequency)) }
                    },
                )
            }
            LabeledRow(stringResource(Res.string.calendar_with)) {
                // The menu lists only people whose id is not already on the event, and a pick
                // appends that id. Once everyone is attached, the menu opens empty.
                ChoiceButton(
                    label = "+",
                    enabled = editing,
                    choices = people.filter { it.id !in state.personNoteIds }.map { person ->
                        person.name to { onPersonIdsChange(state.personNoteIds + person.id) }
                    },
                )
            }
            // Attached ids are resolved through a map keyed by person id. The remove callback is
            // passed only while editing, and a read-only event gets null, so its row offers no
            // removal.
            if (state.personNoteIds.isNotEmpty()) {
                EventPeopleRow(
                    people = peopleShownOnEvent(state.personNoteIds, people.associateBy { it.id }),
                    onRemovePerson = if (editing) { id -> onPersonIdsChange(state.personNoteIds - id) } else null,
                    onOpenPerson = onOpenPerson,
                )
            }
            if (editing) {
                // This is remembered inside the editing branch, so leaving edit mode forgets any
                // text typed here. Starting to edit again shows an empty field.
                var newPersonName by remember { mutableStateOf("") }
                OutlinedTextField(
                    value = newPersonName,
                    onValueChange = { newPersonName = it },
                    singleLine = true,
                    placeholder = { Text("New person") },
                    trailingIcon = {
                        TextButton(
                            onClick = { onCreatePerson(newPersonName.trim()); newPersonName = "" },
                            enabled = newPersonName.isNotBlank(),
                        ) { Text("+") }
                    },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            OutlinedTextField(
                value = state.url,
                onValueChange = onUrlChange,
                enabled = editing,
                singleLine = true,
                placeholder = { Text("URL") },
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = state.description,
                onValueChange = onDescriptionChange,
                enabled = editing,
                minLines = 2,
                modifier = Modifier.fillMaxWidth(),
            )
            // The link to the source note appears only when both a title and a callback are
            // supplied.
            if (sourceNoteTitle != null && onOpenSourceNote != null) {
                TextButton(onClick = onOpenSourceNote) { Text(stringResource(Res.string.editor_open_note) + ": " + sourceNoteTitle) }
            }
        }
        Spacer(Modifier.size(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Delete is shown only when the caller passes onDelete. It is not tied to edit mode,
            // so it appears in read-only mode too.
            if (onDelete != null) TextButton(onClick = onDelete) { Text(stringResource(Res.string.common_delete)) }
            Spacer(Modifier.weight(1f))
            if (editing) {
                // Cancel on an event with no original, which is a new event, closes the dialog. On
                // a stored event it calls onReset instead.
                TextButton(onClick = if (state.original == null) onDismiss else onReset) { Text(stringResource(Res.string.common_cancel)) }
                TextButton(onClick = onSave) { Text(stringResource(Res.string.common_save)) }
            } else {
                TextButton(onClick = onEditRequested) { Text(stringResource(Res.string.common_edit_action)) }
            }
        }
    }
    // The date picker is seeded with state.toEpochMillis(). The chosen millis are converted to a
    // date in the system default time zone, so a zone different from the picker's could land on a
    // neighbouring day.
    if (picksDate) {
        MinimalDatePickerDialog(
            selectedDateMillis = state.toEpochMillis(),
            onDismissRequest = { picksDate = false },
            onDateSelected = { millis ->
                picksDate = false
                onDateChange(Instant.fromEpochMilliseconds(millis).toLocalDateTime(TimeZone.currentSystemDefault()).date)
            },
        )
    }
    // The time picker is seeded with the same millis as the date picker. It returns the hour and
    // minute, which go straight to onTimeChange.
    if (picksTime) {
        MinimalTimePickerDialog(
            initialTimeMillis = state.toEpochMillis(),
            onDismissRequest = { picksTime = false },
            onTimeSelected = { hour, minute ->
                picksTime = false
                onTimeChange(hour, minute)
            },
        )
    }
}

/**
 * Builds a menu label from the enum name, lowercased and then capitalised, so a constant named
 * WEEKLY becomes "Weekly".
 */
private fun RecurrenceFrequency.label(): String = name.lowercase().replaceFirstChar { it.uppercase() }

@Composable
private fun LabeledRow(label: String, content: @Composable () -> Unit) {
    // The label takes all the spare width through weight(1f), which pushes content to the right
    // edge of the row.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        content()
    }
}

/** A button showing [label] that opens a menu of [choices]. */
@Composable
private fun ChoiceButton(
    label: String,
    enabled: Boolean,
    choices: List<Pair<String, () -> Unit>>,
    dotColor: String? = null,
) {
    // Each button keeps its own open flag. Choosing an item closes the menu before running that
    // item's action.
    var expanded by remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { expanded = true }, enabled = enabled) {
            // The dot is drawn only when dotColor is not null. A non-hex string still draws a dot,
            // in gray, through toCategoryColor.
            dotColor?.toCategoryColor()?.let { color ->
                Box(Modifier.size(10.dp).clip(CircleShape).background(color))
                Spacer(Modifier.width(6.dp))
            }
            Text(label, style = MaterialTheme.typography.labelLarge)
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            choices.forEach { (text, onClick) ->
                DropdownMenuItem(text = { Text(text) }, onClick = { expanded = false; onClick() })
            }
        }
    }
}

/*
 * Hosts the event editor for two entry points: an existing event looked up by block id and
 * occurrence date, and a new unsaved event seeded for a person note. The editor state is kept as
 * local Compose state, where null means the sheet is closed. The host builds that state once per
 * block id from the view model's event flow, then hands it to SavingEventEditorSheet. That sheet
 * turns each field edit into a copy of the latest state and routes save, reset and delete to
 * CalendarViewModel. For recurring events, editing and deleting park a callback in
 * pendingScopeAction, which the scope chooser runs once a scope is picked.
 */
package com.fendato.presentation.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.model.RecurrenceRule
import kotlinx.coroutines.flow.flowOf
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock
import kotlin.time.Instant
import org.koin.compose.viewmodel.koinViewModel

/**
 * Hosts the event editor sheet for [targetBlockId], or for a new event linked to [newEventPersonNoteId].
 * A `null` editor state means no editor is open.
 */
@Composable
fun EventEditorSheetHost(
    targetBlockId: String?,
    targetOccurrenceDate: String? = null,
    onDismissTarget: () -> Unit,
    newEventPersonNoteId: String? = null,
    calendarViewModel: CalendarViewModel = koinViewModel(),
) {
    // Written by both effects below and by the sheet's callbacks; null hides the sheet.
    var eventEditorState by remember { mutableStateOf<EventEditorState?>(null) }
    // While non-null, the recurrence scope chooser is shown; both choosing and dismissing set it
    // back to null.
    var pendingScopeAction by remember { mutableStateOf<((RecurrenceEditScope) -> Unit)?>(null) }
    // Keyed on block id and occurrence date, so a new flow is built only when the target changes;
    // with no target, a single null is emitted and no editor is filled.
    val openEvent by remember(targetBlockId, targetOccurrenceDate) {
        if (targetBlockId == null) {
            flowOf(null)
        } else {
            calendarViewModel.eventForBlock(targetBlockId, targetOccurrenceDate)
        }
    }.collectAsState(initial = null)

    // Keyed on the event's blockId rather than the whole event, so later emissions of the same
    // event with changed fields do not restart this effect.
    LaunchedEffect(targetBlockId, openEvent?.blockId) {
        val blockId = targetBlockId
        if (blockId == null) {
            eventEditorState = null
            return@LaunchedEffect
        }

        // Leaves an editor that already shows this block untouched, so its edits in progress are
        // not replaced by a fresh copy of the stored event.
        if (eventEditorState?.original?.blockId == blockId) return@LaunchedEffect

        // Until the flow delivers the event, nothing opens; the effect reruns when openEvent's
        // blockId turns from null to a value.
        val event = openEvent ?: return@LaunchedEffect
        // The timestamp is read as epoch milliseconds and split in the device's current zone; for
        // example, 0 in a UTC zone gives 1970-01-01, hour 0, minute 0.
        val time = Instant.fromEpochMilliseconds(event.reminderTimestamp)
            .toLocalDateTime(TimeZone.currentSystemDefault())
        eventEditorState = EventEditorState(
            original = event,
            name = event.text,
            date = time.date,
            timeHour = time.hour,
            timeMinute = time.minute,
            categoryId = event.categoryId,
            durationMinutes = event.durationMinutes,
            url = event.url.orEmpty(),
            description = event.description.orEmpty(),
            recurrenceRule = event.recurrenceRule,
            allDay = event.allDay,
            personNoteIds = event.personNoteIds,
        )
    }

    // Seeds a new, unsaved event linked to the given person note; `original` stays null.
    LaunchedEffect(newEventPersonNoteId) {
        // Reruns only when the person note id changes; a null id leaves any open editor as it is.
        val personNoteId = newEventPersonNoteId ?: return@LaunchedEffect
        val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
        // Starts on today at the current hour with minute 0, so opening at 14:37 gives 14:00;
        // fields not passed keep the EventEditorState constructor defaults.
        eventEditorState = EventEditorState(
            original = null,
            name = "",
            date = now.date,
            timeHour = now.hour,
            timeMinute = 0,
            categoryId = null,
            personNoteIds = listOf(personNoteId),
        )
    }

    // Dismissing clears the local editor state first and then calls onDismissTarget.
    SavingEventEditorSheet(
        state = eventEditorState,
        onStateChange = { eventEditorState = it },
        onChooseScope = { action -> pendingScopeAction = action },
        onDismiss = {
            eventEditorState = null
            onDismissTarget()
        },
        calendarViewModel = calendarViewModel,
    )

    // The pending action is cleared before it runs, so the chooser closes whatever the action
    // does.
    pendingScopeAction?.let { action ->
        RecurrenceScopeChooser(
            onDismiss = { pendingScopeAction = null },
            onChoose = { scope ->
                pendingScopeAction = null
                action(scope)
            },
        )
    }
}

/**
 * The event editor sheet wired to [CalendarViewModel]: save, reset to the original, and delete. For a
 * recurring event, editing and deleting first ask for a scope through [onChooseScope]. After a save the
 * sheet either shows the state returned by `viewAfterSaving` or is dismissed when there is none; a delete
 * always dismisses it. [sourceNoteTitle] and [onOpenSourceNote] are passed through to the sheet.
 */
@Composable
internal fun SavingEventEditorSheet(
    state: EventEditorState?,
    onStateChange: (EventEditorState?) -> Unit,
    onChooseScope: (((RecurrenceEditScope) -> Unit) -> Unit),
    onDismiss: () -> Unit,
    calendarViewModel: CalendarViewModel,
    onOpenPerson: (String) -> Unit = {},
    sourceNoteTitle: String? = null,
    onOpenSourceNote: (() -> Unit)? = null,
) {
    val categories by calendarViewModel.categories.collectAsState()
    val people by calendarViewModel.people.collectAsState()
    // The updateState lambda is remembered once; these wrappers let it read the newest state and
    // callback instead of those from the first composition.
    val latestState by rememberUpdatedState(state)
    val latestOnStateChange by rememberUpdatedState(onStateChange)
    // Applies a transform to the latest state and reports the result; with no open editor the
    // transform is skipped and null is reported. The explicit Unit makes the lambda return Unit.
    val updateState = remember {
        { transform: (EventEditorState) -> EventEditorState ->
            latestOnStateChange(latestState?.let(transform))
            Unit
        }
    }
    // Each field callback is remembered against updateState, which never changes, so the callbacks
    // keep the same identity across recompositions.
    EventEditorSheet(
        state = state,
        categories = categories,
        people = people,
        onNameChange = remember(updateState) { { value: String -> updateState { it.copy(name = value) } } },
        onDateChange = remember(updateState) { { value: LocalDate -> updateState { it.copy(date = value) } } },
        onTimeChange = remember(updateState) { { hour: Int, minute: Int -> updateState { it.copy(timeHour = hour, timeMinute = minute) } } },
        onDurationChange = remember(updateState) { { value: Int -> updateState { it.copy(durationMinutes = value) } } },
        onCategoryChange = remember(updateState) { { value: String? -> updateState { it.copy(categoryId = value) } } },
        onUrlChange = remember(updateState) { { value: String -> updateState { it.copy(url = value) } } },
        onDescriptionChange = remember(updateState) { { value: String -> updateState { it.copy(description = value) } } },
        onRuleChange = remember(updateState) { { value: RecurrenceRule? -> updateState { it.copy(recurrenceRule = value) } } },
        onAllDayChange = remember(updateState) { { value: AllDaySpan? -> updateState { it.copy(allDay = value) } } },
        onPersonIdsChange = remember(updateState) { { value: List<String> -> updateState { it.copy(personNoteIds = value) } } },
        onCreatePerson = remember(calendarViewModel, updateState) {
            { name: String ->
                calendarViewModel.createPerson(name) { id ->
                    updateState { it.copy(personNoteIds = it.personNoteIds + id) }
                }
            }
        },
        onOpenPerson = onOpenPerson,
        onSave = remember(state, calendarViewModel, onStateChange, onDismiss) {
            {
                // Uses the state captured when this callback was remembered; because it is
                // re-remembered on every state change, it saves the current fields, including the
                // editScope stored by onEditRequested.
                state?.let { editor ->
                    calendarViewModel.saveEvent(
                        original = editor.original,
                        dateIso = editor.date.toString(),
                        timeMillis = editor.toEpochMillis(),
                        name = editor.name,
                        categoryId = editor.categoryId,
                        durationMinutes = editor.durationMinutes,
                        url = editor.url,
                        description = editor.description,
                        allDay = editor.allDay,
                        personNoteIds = editor.personNoteIds,
                        recurrenceRule = editor.recurrenceRule,
                        scope = editor.editScope,
                    )
                }
                // viewAfterSaving decides whether the sheet stays open with a new state; a null
                // result closes it.
                val next = state?.viewAfterSaving()
                if (next != null) onStateChange(next) else onDismiss()
            }
        },
        // A recurring event asks for the edit scope first; a one-off event clears the gate right away.
        onEditRequested = remember(state, updateState, onChooseScope) {
            {
                // Checks the original event's rule, not the edited one, so an event being made
                // recurring in this edit is not asked for a scope.
                if (state?.original?.recurrenceRule != null) {
                    // The chosen scope and the cleared gate are stored in a single copy. If the
                    // chooser is dismissed instead, the gate stays closed.
                    onChooseScope { scope -> updateState { it.copy(editScope = scope, scopeGateCleared = true) } }
                } else {
                    updateState { it.copy(scopeGateCleared = true) }
                }
            }
        },
        onReset = remember(state, onStateChange) { { onStateChange(state?.original?.toEditorState()) } },
        sourceNoteTitle = sourceNoteTitle,
        onOpenSourceNote = onOpenSourceNote,
        onDelete = state?.original?.let { original ->
            remember(original, onChooseScope, calendarViewModel, onDismiss) {
                {
                    // Delete exists only when there is an original, so a new event offers none. A
                    // recurring event is deleted and dismissed only after a scope is chosen;
                    // cancelling the chooser leaves the sheet open.
                    if (original.recurrenceRule != null) {
                        onChooseScope { scope ->
                            calendarViewModel.deleteEvent(original, scope)
                            onDismiss()
                        }
                    } else {
                        // A one-off event is deleted with no scope and the sheet closes right
                        // away.
                        calendarViewModel.deleteEvent(original)
                        onDismiss()
                    }
                }
            }
        },
        onDismiss = onDismiss,
    )
}

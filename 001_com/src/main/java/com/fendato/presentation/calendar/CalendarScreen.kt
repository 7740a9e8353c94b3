/*
 * Composes the calendar screen from flows in `CalendarViewModel` plus local UI state: the selected
 * date, the editor's state and a pending recurrence-scope action. The selected date, view mode and
 * first day of week give the visible dates, and that list drives the events query. The query
 * result feeds the month grid, the time grid or, while searching, the result list. Changes flow
 * back up through lambdas: taps build an `EventEditorState`, and drags and resizes produce an
 * `EventMovePreview` or `AllDaySpanPreview`. A repeating event parks its change in
 * `pendingScopeAction` until the chooser returns a scope. `EventMoveTracker` and `AllDayDragState`
 * are made once here and shared by the grid, the all-day strip and the chooser.
 */
package com.fendato.presentation.calendar

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.TaskSource
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.util.eventbus.WidgetCalendarDateBus
import com.fendato.domain.util.eventbus.WidgetCalendarEventBus
import com.fendato.domain.util.time.FirstDayOfWeekPreference
import com.fendato.domain.util.time.desktopSystemFirstDayOfWeek
import com.fendato.domain.util.time.formatTimeOfDay
import com.fendato.domain.util.time.shortWeekdayName
import com.fendato.domain.util.time.startOfWeek
import com.fendato.presentation.desktop.DesktopEscapeKeyBus
import com.fendato.presentation.shared.components.MinimalTimePickerDialog
import com.fendato.presentation.shared.components.PersonOption
import com.fendato.ui.theme.LocalFirstDayOfWeek
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.app_shell_search
import fendato.shared.generated.resources.calendar_birthdays
import fendato.shared.generated.resources.calendar_untitled_event
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.database_date_grouping_day
import fendato.shared.generated.resources.database_date_grouping_month
import fendato.shared.generated.resources.database_date_grouping_week
import fendato.shared.generated.resources.database_relative_date_today
import kotlin.math.roundToInt
import kotlin.time.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Every minute-to-height conversion in the time grid scales from this value. For example, a
 * 90-minute event is 72dp tall and 09:30 sits 456dp down.
 */
private val HourHeight = 48.dp
/**
 * The same width is used for the hour labels and for the spacer before the day headers, so each
 * header lines up with its column.
 */
private val HourGutterWidth = 56.dp
private val SidePanelWidth = 260.dp
/**
 * A tap on an empty slot is rounded down to a multiple of this step before a new event starts
 * there.
 */
private const val NewEventMinuteStep = 30

/**
 * The calendar: day, three-day, week and month views of the events, the side panel with the mini
 * month and category toggles, search, and the event editor. Tapping an empty slot starts a new
 * event there; an event opens in the editor and can be dragged to move it or stretched at its
 * bottom edge.
 */
@Composable
fun CalendarScreen(
    onNavigateBack: () -> Unit,
    onNavigateToNote: (String) -> Unit,
    viewModel: CalendarViewModel = koinViewModel(),
) {
    val viewMode by viewModel.viewMode.collectAsState()
    val firstDayPreference by viewModel.firstDayOfWeekPreference.collectAsState()
    // The stored preference is turned into an actual weekday here, given the desktop system's
    // first day. That value feeds the visible dates and `LocalFirstDayOfWeek`.
    val firstDayOfWeek = firstDayPreference.firstDayOfWeek(desktopSystemFirstDayOfWeek())
    val categories by viewModel.categories.collectAsState()
    val hiddenKeys by viewModel.hiddenVisibilityKeys.collectAsState()
    val spaces by viewModel.spaces.collectAsState()
    val isSidePanelOpen by viewModel.isSidePanelOpen.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()
    val searchResults by viewModel.searchResults.collectAsState()
    val people by viewModel.people.collectAsState()
    // Rebuilt only when the people list changes. If two people share an id, `associateBy` keeps
    // the later one.
    val peopleById = remember(people) { people.associateBy { it.id } }
    // Remembered once, so `today` stays the date the screen was first composed on, even if the
    // screen stays open past midnight.
    val today = remember { Clock.System.todayIn(TimeZone.currentSystemDefault()) }
    // Null means no date was picked; `selectedDate` then falls back to `today`.
    val selectedDateState = remember { mutableStateOf<LocalDate?>(null) }
    val selectedDate = selectedDateState.value ?: today
    val eventEditorState = remember { mutableStateOf<EventEditorState?>(null) }
    // Set by the widget event collector to ask for a person's note; the effect below consumes it.
    val openedBirthdayPersonNoteId = remember { mutableStateOf<String?>(null) }
    // While not null, the recurrence scope chooser is shown and this action waits for the chosen
    // scope.
    var pendingScopeAction by remember { mutableStateOf<((RecurrenceEditScope) -> Unit)?>(null) }
    // The week grid's drag state, kept here so that cancelling the scope chooser can clear a dropped preview.
    val moveTracker = remember { EventMoveTracker() }
    val allDayDragState = remember { AllDayDragState() }
    val searchHazeState = remember { HazeState() }

    // Both collectors start once and run as long as the screen is composed, writing widget
    // requests into the remembered states.
    LaunchedEffect(Unit) { WidgetCalendarDateBus.requestedDates.collect(RequestedDateCollector(viewModel, selectedDateState)) }
    LaunchedEffect(Unit) {
        WidgetCalendarEventBus.requestedEvents.collect(
            CalendarEventRequestCollector(viewModel, openedBirthdayPersonNoteId, selectedDateState, eventEditorState)
        )
    }
    // The effect restarts whenever the id changes. It clears the id before navigating, so the
    // restart caused by the clear returns at once. A later request for the same person is then
    // seen as a change again.
    LaunchedEffect(openedBirthdayPersonNoteId.value) {
        val personNoteId = openedBirthdayPersonNoteId.value ?: return@LaunchedEffect
        openedBirthdayPersonNoteId.value = null
        onNavigateToNote(personNoteId)
    }

    // Week view on a Wednesday with Monday first gives that Monday and the six days after it.
    // Month view starts at the week start on or before the 1st and always takes 42 days, six full
    // rows. That covers any month, since at most 6 leading days plus 31 days is 37.
    val visibleDates = remember(viewMode, selectedDate, firstDayOfWeek) {
        val start = when (viewMode) {
            CalendarViewMode.DAY, CalendarViewMode.THREE_DAY -> selectedDate
            CalendarViewMode.WEEK -> selectedDate.startOfWeek(firstDayOfWeek)
            CalendarViewMode.MONTH -> LocalDate(selectedDate.year, selectedDate.month, 1).startOfWeek(firstDayOfWeek)
        }
        val count = when (viewMode) {
            CalendarViewMode.DAY -> 1
            CalendarViewMode.THREE_DAY -> 3
            CalendarViewMode.WEEK -> 7
            CalendarViewMode.MONTH -> 42
        }
        List(count) { start.plus(it, DateTimeUnit.DAY) }
    }
    // From the day before, so an overnight event reaching into the first day is shown.
    val events by remember(visibleDates) {
        // Keyed on the visible dates, so a new query flow is made only when the range changes. The
        // list stays empty until the flow first emits.
        viewModel.eventsInRange(visibleDates.first().minus(1, DateTimeUnit.DAY), visibleDates.last())
    }.collectAsState(emptyList())

    // Moves the selection by the span of the current view. Month steps use calendar months, so
    // January 31 stepped forward lands on the last day of February.
    fun step(direction: Int) {
        selectedDateState.value = when (viewMode) {
            CalendarViewMode.DAY -> selectedDate.plus(direction, DateTimeUnit.DAY)
            CalendarViewMode.THREE_DAY -> selectedDate.plus(3 * direction, DateTimeUnit.DAY)
            CalendarViewMode.WEEK -> selectedDate.plus(7 * direction, DateTimeUnit.DAY)
            CalendarViewMode.MONTH -> selectedDate.plus(direction, DateTimeUnit.MONTH)
        }
    }
    // Birthday events carry a person note id and open that note; every other event opens in the
    // editor.
    val openEvent: (CalendarEvent) -> Unit = { event ->
        val personNoteId = event.birthdayPersonNoteId
        if (personNoteId != null) onNavigateToNote(personNoteId) else eventEditorState.value = event.toEditorState()
    }
    // The minute of day is split into hour and minute; for example, 570 becomes 9 and 30.
    val createAt: (LocalDate, Int) -> Unit = { date, minuteOfDay ->
        eventEditorState.value = EventEditorState(null, "", date, minuteOfDay / 60, minuteOfDay % 60, null)
    }
    // A repeating event asks which occurrences the change applies to.
    val move: (EventMovePreview) -> Unit = { preview ->
        if (preview.event.recurrenceRule == null) {
            // Non-repeating events are moved at once, without asking for a scope.
            viewModel.moveEvent(preview)
        } else {
            pendingScopeAction = { scope -> viewModel.moveEvent(preview, scope) }
        }
    }
    // Changing an all-day span follows the same rule as a move: repeating events wait for the
    // scope chooser.
    val changeAllDaySpan: (AllDaySpanPreview) -> Unit = { preview ->
        if (preview.event.recurrenceRule == null) {
            viewModel.changeAllDaySpan(preview)
        } else {
            pendingScopeAction = { scope -> viewModel.changeAllDaySpan(preview, scope) }
        }
    }

    // Children read the resolved first day of week from this composition local rather than from
    // the preference.
    CompositionLocalProvider(LocalFirstDayOfWeek provides firstDayOfWeek) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            Column(Modifier.fillMaxSize()) {
                // The header's new-event button starts the editor at 9:00 on the selected date,
                // and its arrows and Today button change only the selected date.
                CalendarHeader(
                    title = formatMonthYear(selectedDate),
                    viewMode = viewMode,
                    searchQuery = searchQuery,
                    firstDayPreference = firstDayPreference,
                    viewModel = viewModel,
                    onBack = onNavigateBack,
                    onStep = ::step,
                    onToday = { selectedDateState.value = today },
                    onNewEvent = { createAt(selectedDate, 9 * 60) },
                )
                HorizontalDivider()
                Row(Modifier.fillMaxSize()) {
                    // In month view the side panel gets no visible dates, while the other views
                    // pass their range.
                    if (isSidePanelOpen) {
                        Column(Modifier.width(SidePanelWidth).fillMaxHeight()) {
                            CalendarSidePanel(
                                selectedDate = selectedDate,
                                visibleDates = if (viewMode == CalendarViewMode.MONTH) emptyList() else visibleDates,
                                categories = categories,
                                hiddenCategoryVisibilityKeys = hiddenKeys,
                                spaces = spaces,
                                onDateClick = { selectedDateState.value = it },
                                onToggleVisibility = viewModel::toggleCategoryVisibility,
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                    // Trackpad swipes step the dates exactly like the header arrows.
                    Box(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .swipeDatesWithTrackpad(onSwipePrevious = { step(-1) }, onSwipeNext = { step(1) })
                    ) {
                        // Copied to a local val so the `when` below can smart-cast it.
                        val results = searchResults
                        // Search results, when present, replace the calendar in every view mode.
                        // Otherwise month view gets the month grid, and the other three views get
                        // the time grid. The time grid's all-day creation opens the editor at 9:00
                        // with an `AllDaySpan`.
                        when {
                            // Picking a result first moves the selection to the event's date, then
                            // opens the event like a click in the grid.
                            results != null -> CalendarSearchResultsList(
                                query = searchQuery,
                                results = results,
                                categories = categories,
                                hazeState = searchHazeState,
                                topPadding = 0.dp,
                                onEventClick = { event ->
                                    selectedDateState.value = LocalDate.parse(event.dateString)
                                    openEvent(event)
                                },
                            )
                            // In month view a tap on a cell starts a 9:00 event that day, while a
                            // tap on the day number switches to day view on that date.
                            viewMode == CalendarViewMode.MONTH -> MonthGrid(
                                dates = visibleDates,
                                shownMonth = selectedDate,
                                today = today,
                                events = events,
                                categories = categories,
                                onEventClick = openEvent,
                                onDayClick = { date -> createAt(date, 9 * 60) },
                                onOpenDay = { date ->
                                    selectedDateState.value = date
                                    viewModel.setViewMode(CalendarViewMode.DAY)
                                },
                            )
                            else -> TimeGrid(
                                dates = visibleDates,
                                today = today,
                                events = events,
                                categories = categories,
                                peopleById = peopleById,
                                onEventClick = openEvent,
                                onCreateAt = createAt,
                                onCreateAllDayAt = { date ->
                                    eventEditorState.value = EventEditorState(null, "", date, 9, 0, null, allDay = AllDaySpan())
                                },
                                onMove = move,
                                onAllDaySpanChange = changeAllDaySpan,
                                onStep = ::step,
                                moveTracker = moveTracker,
                                allDayDragState = allDayDragState,
                            )
                        }
                    }
                }
            }
        }
        // The editor sheet is composed on every pass and gets the current editor state, which is
        // null while no event is open.
        SavingEventEditorSheet(
            state = eventEditorState.value,
            onStateChange = { eventEditorState.value = it },
            onChooseScope = { action -> pendingScopeAction = action },
            onDismiss = { eventEditorState.value = null },
            calendarViewModel = viewModel,
            onOpenPerson = { personNoteId ->
                eventEditorState.value = null
                onNavigateToNote(personNoteId)
            },
            sourceNoteTitle = eventEditorState.value?.original?.takeIf { it.sourceType == TaskSource.NOTE }?.text,
            onOpenSourceNote = eventEditorState.value?.original?.takeIf { it.sourceType == TaskSource.NOTE }?.let { event ->
                {
                    // Both source-note values are set only when the opened event's original came
                    // from a note. Closing the editor comes before navigating to that note.
                    eventEditorState.value = null
                    onNavigateToNote(event.noteId)
                }
            },
        )
        // While an action is pending the chooser is shown. Choosing clears the action first and
        // then runs it with the chosen scope.
        pendingScopeAction?.let { action ->
            RecurrenceScopeChooser(
                // Nothing is stored: the dropped previews go, as for a drop outside the grid.
                onDismiss = {
                    pendingScopeAction = null
                    moveTracker.preview = null
                    allDayDragState.preview = null
                },
                onChoose = { scope ->
                    pendingScopeAction = null
                    action(scope)
                },
            )
        }
    }
}

/**
 * Holds no state of its own. Search edits, view changes and the side panel toggle go straight to
 * the view model, while back, steps, Today and new event go to the caller's callbacks.
 */
@Composable
private fun CalendarHeader(
    title: String,
    viewMode: CalendarViewMode,
    searchQuery: String,
    firstDayPreference: FirstDayOfWeekPreference,
    viewModel: CalendarViewModel,
    onBack: () -> Unit,
    onStep: (Int) -> Unit,
    onToday: () -> Unit,
    onNewEvent: () -> Unit,
) {
    // Two lines: the title with the date steps, then search, the views, add and settings, so the title reads whole in a narrow window.
    Column(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(Res.string.common_back)) }
            IconButton(onClick = viewModel::toggleSidePanel) { Icon(Icons.Filled.Menu, null) }
            // The title takes the remaining width of its row and is cut to one line with an
            // ellipsis.
            Text(title, style = MaterialTheme.typography.titleLarge, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f).padding(horizontal = 8.dp))
            IconButton(onClick = { onStep(-1) }) { Icon(Icons.Filled.ChevronLeft, null) }
            TextButton(onClick = onToday) { Text(stringResource(Res.string.database_relative_date_today)) }
            IconButton(onClick = { onStep(1) }) { Icon(Icons.Filled.ChevronRight, null) }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = searchQuery,
                onValueChange = viewModel::onSearchQueryChange,
                singleLine = true,
                placeholder = { Text(stringResource(Res.string.app_shell_search)) },
                modifier = Modifier.width(180.dp).padding(end = 4.dp),
            )
            // One text button is drawn per view mode, and the current mode's label is bold.
            listOf(
                CalendarViewMode.DAY to stringResource(Res.string.database_date_grouping_day),
                CalendarViewMode.THREE_DAY to "3 days",
                CalendarViewMode.WEEK to stringResource(Res.string.database_date_grouping_week),
                CalendarViewMode.MONTH to stringResource(Res.string.database_date_grouping_month),
            ).forEach { (mode, label) ->
                TextButton(onClick = { viewModel.setViewMode(mode) }) {
                    Text(label, fontWeight = if (mode == viewMode) FontWeight.Bold else FontWeight.Normal)
                }
            }
            IconButton(onClick = onNewEvent) { Icon(Icons.Filled.Add, null) }
            CalendarSettingsMenu(firstDayPreference, viewModel)
        }
    }
}

/** First day of the week, birthday reminders (on or off, and their time of day) and the categories. */
@Composable
private fun CalendarSettingsMenu(firstDayPreference: FirstDayOfWeekPreference, viewModel: CalendarViewModel) {
    // `expanded` drives the dropdown. `picksBirthdayTime` opens the time picker, which lives
    // outside the menu.
    var expanded by remember { mutableStateOf(false) }
    var picksBirthdayTime by remember { mutableStateOf(false) }
    val birthdayRemindersOn by viewModel.birthdayRemindersOn.collectAsState()
    val birthdayMinute by viewModel.birthdayReminderMinuteOfDay.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val hiddenKeys by viewModel.hiddenVisibilityKeys.collectAsState()
    val spaces by viewModel.spaces.collectAsState()
    Box {
        IconButton(onClick = { expanded = true }) { Icon(Icons.Filled.Settings, null) }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // One item per `FirstDayOfWeekPreference` entry, labelled with its enum name in
            // lowercase. Choosing one leaves the menu open.
            FirstDayOfWeekPreference.entries.forEach { preference ->
                DropdownMenuItem(
                    text = { Text("Week starts: " + preference.name.lowercase(), fontWeight = if (preference == firstDayPreference) FontWeight.Bold else null) },
                    onClick = { viewModel.setFirstDayOfWeekPreference(preference) },
                )
            }
            HorizontalDivider()
            // Flips birthday reminders, and the label shows the current on or off state.
            DropdownMenuItem(
                text = { Text(stringResource(Res.string.calendar_birthdays) + ": " + if (birthdayRemindersOn) "on" else "off") },
                onClick = { viewModel.setBirthdayRemindersOn(!birthdayRemindersOn) },
            )
            // The stored minute of day is split for display; for example, 510 is shown as hour 8,
            // minute 30. The item is disabled while reminders are off, and clicking it closes the
            // menu before the picker opens.
            DropdownMenuItem(
                text = { Text(formatTimeOfDay(birthdayMinute / 60, birthdayMinute % 60, LocalUsesTwentyFourHourClock.current)) },
                onClick = { expanded = false; picksBirthdayTime = true },
                enabled = birthdayRemindersOn,
            )
            // Categories: add, rename, recolor, delete, and show or hide their events.
            Column(Modifier.width(320.dp)) {
                CategorySection(
                    categories = categories,
                    onAddCategory = viewModel::addCategory,
                    onUpdateCategory = viewModel::updateCategory,
                    onDeleteCategory = viewModel::deleteCategory,
                    hiddenCategoryVisibilityKeys = hiddenKeys,
                    onToggleCategoryVisibility = viewModel::toggleCategoryVisibility,
                    spaces = spaces,
                )
            }
        }
    }
    // The picker is composed outside the dropdown, so it stays open after the menu closes. It
    // starts with no initial time and closes on both dismiss and selection.
    if (picksBirthdayTime) {
        MinimalTimePickerDialog(
            initialTimeMillis = null,
            onDismissRequest = { picksBirthdayTime = false },
            onTimeSelected = { hour, minute ->
                picksBirthdayTime = false
                viewModel.setBirthdayReminderTime(hour, minute)
            },
        )
    }
}

/** Day columns under an all-day band, with an hour scale; timed events sit at their time. */
@Composable
private fun TimeGrid(
    dates: List<LocalDate>,
    today: LocalDate,
    events: List<CalendarEvent>,
    categories: List<CalendarCategory>,
    peopleById: Map<String, PersonOption>,
    onEventClick: (CalendarEvent) -> Unit,
    onCreateAt: (LocalDate, Int) -> Unit,
    onCreateAllDayAt: (LocalDate) -> Unit,
    onMove: (EventMovePreview) -> Unit,
    onAllDaySpanChange: (AllDaySpanPreview) -> Unit,
    onStep: (Int) -> Unit,
    moveTracker: EventMoveTracker,
    allDayDragState: AllDayDragState,
) {
    // The date whose all-day sheet is open; null hides the sheet.
    var allDaySheetDate by remember { mutableStateOf<LocalDate?>(null) }
    // The hour height in pixels for this density. The pixel-to-minute maths in the grid, the day
    // columns and the tracker all use it.
    val hourHeightPx = with(LocalDensity.current) { HourHeight.toPx() }
    val use24 = LocalUsesTwentyFourHourClock.current
    // Coordinates of the whole grid column, set on placement and read by `drop`.
    val gridArea = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // A drop outside the grid leaves the event where it was; a dropped preview is kept until the events reload or the scope chooser is cancelled.
    val drop: (EventMovePreview) -> Unit = { preview ->
        if (gridArea.value?.boundsInWindow()?.contains(moveTracker.pointerInWindow) == true) {
            // The bounds come from the whole column, so a drop over the day headers or the all-day
            // strip also counts as inside.
            onMove(preview)
        } else {
            moveTracker.preview = null
            allDayDragState.preview = null
        }
    }
    // Runs each time the event list changes. It skips while a move is active, so the live preview
    // survives the reload.
    LaunchedEffect(events) { if (moveTracker.activeMove == null) moveTracker.preview = null }
    Column(Modifier.fillMaxSize().onPlaced { gridArea.value = it }) {
        Row {
            Spacer(Modifier.width(HourGutterWidth))
            dates.forEach { date ->
                Text(
                    text = "${date.dayOfWeek.shortWeekdayName()} ${date.day}",
                    modifier = Modifier.weight(1f).padding(vertical = 6.dp),
                    textAlign = TextAlign.Center,
                    fontWeight = if (date == today) FontWeight.Bold else FontWeight.Normal,
                    color = if (date == today) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                )
            }
        }
        // The all-day strip shares the drag state and move tracker, and its drops into the
        // timeline go through the same `drop` check.
        AllDayStrip(
            windowDates = dates,
            events = events,
            categories = categories,
            dragState = allDayDragState,
            moveTracker = moveTracker,
            onEventClick = onEventClick,
            onEmptyDateClick = onCreateAllDayAt,
            onMoreClick = { allDaySheetDate = it },
            onDropIntoTimeline = drop,
            onAllDaySpanChange = onAllDaySpanChange,
        )
        // The sheet's list holds the all-day events whose shown dates include the sheet's date.
        // With no date the filter yields nothing.
        AllDayEventsSheet(
            date = allDaySheetDate,
            events = events.filter { event -> event.allDay != null && allDaySheetDate?.let { it in event.datesShownOn() } == true },
            categories = categories,
            onEventClick = onEventClick,
            onDismiss = { allDaySheetDate = null },
        )
        HorizontalDivider()
        // Starts scrolled eight hours down, so 08:00 is at the top. At a density of 2 that is 8 ×
        // 96 = 768 pixels.
        val scroll = rememberScrollState(initial = (8 * hourHeightPx).roundToInt())
        val autoScroll = rememberEventResizeAutoScroll(scroll, 0.dp, 0.dp)
        // Runs after each applied composition and pushes the latest hour height, dates and
        // auto-scroll into the tracker, so the tracker works with this pass's values.
        SideEffect {
            moveTracker.hourHeightPx = hourHeightPx
            moveTracker.visibleDates = dates
            moveTracker.autoScroll = autoScroll
        }
        // While an event is dragged, the hours scroll near their top or bottom and a hold at the left or right edge pages the dates.
        EventMoveFrameEffect(moveTracker, onHoldAtPreviousEdge = { onStep(-1) }, onHoldAtNextEdge = { onStep(1) })
        // Esc drops the move: the event stays where it was.
        LaunchedEffect(moveTracker) { DesktopEscapeKeyBus.presses.collect { moveTracker.cancelMove() } }
        // `onPlaced` comes before `verticalScroll`, so the auto-scroll gets the visible viewport
        // rather than the scrolled content.
        Row(Modifier.fillMaxSize().onPlaced { autoScroll.viewportCoordinates = it }.verticalScroll(scroll)) {
            Column(Modifier.width(HourGutterWidth)) {
                (0 until 24).forEach { hour ->
                    Text(
                        text = formatTimeOfDay(hour, 0, use24),
                        style = MaterialTheme.typography.labelSmall,
                        modifier = Modifier.height(HourHeight).padding(horizontal = 6.dp),
                    )
                }
            }
            // The 24-hour area is 1152dp tall. Its coordinates go to the tracker, and its pointer
            // input, keyed on the tracker and given `drop`, follows the pointer once a card hands
            // a move over.
            Box(
                Modifier
                    .weight(1f)
                    .height(HourHeight * 24)
                    .onPlaced { moveTracker.gridCoordinates = it }
                    .pointerInput(moveTracker) { followEventMovePointer(moveTracker, drop) }
            ) {
                Row(Modifier.fillMaxSize()) {
                    // Each column gets the timed events that start on its date or continue into it
                    // from the day before. This is why the query begins a day early.
                    dates.forEach { date ->
                        DayColumn(
                            date = date,
                            events = events.filter { it.allDay == null && (it.dateString == date.toString() || it continuesInto date) },
                            categories = categories,
                            peopleById = peopleById,
                            hourHeightPx = hourHeightPx,
                            moveTracker = moveTracker,
                            onEventClick = onEventClick,
                            onCreateAt = onCreateAt,
                            onMove = onMove,
                            modifier = Modifier.weight(1f).fillMaxHeight(),
                        )
                    }
                }
                // The floating card is drawn in the same Box over all the columns, so a moved
                // event can show across days.
                FloatingMovedEventCard(moveTracker, categories, peopleById)
            }
        }
    }
}

/**
 * A day's column of timed events. It registers its layout coordinates with the move tracker under
 * its date, and it lays out overlapping events side by side.
 */
@Composable
private fun DayColumn(
    date: LocalDate,
    events: List<CalendarEvent>,
    categories: List<CalendarCategory>,
    peopleById: Map<String, PersonOption>,
    hourHeightPx: Float,
    moveTracker: EventMoveTracker,
    onEventClick: (CalendarEvent) -> Unit,
    onCreateAt: (LocalDate, Int) -> Unit,
    onMove: (EventMovePreview) -> Unit,
    modifier: Modifier,
) {
    val lineColor = MaterialTheme.colorScheme.outlineVariant
    var columnCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
    // Nothing is registered before the first placement. Afterwards the effect re-registers
    // whenever the date or the coordinates change, and the result it returns handles disposal.
    columnCoordinates?.let { coordinates ->
        DisposableEffect(date, coordinates) {
            moveTracker.registerColumn(date, coordinates)
            DayColumnUnregisterEffect(moveTracker, date, coordinates)
        }
    }
    // `BoxWithConstraints` supplies `maxWidth`, which is split between the overlap columns.
    BoxWithConstraints(
        modifier
            .onPlaced { columnCoordinates = it }
            .drawBehind {
                (0 until 24).forEach { hour ->
                    drawLine(lineColor, Offset(0f, hour * hourHeightPx), Offset(size.width, hour * hourHeightPx))
                }
                // A vertical line on the left edge separates this day from its neighbour.
                drawLine(lineColor, Offset(0f, 0f), Offset(0f, size.height))
            }
            .pointerInput(date) {
                // The tap's y position is turned into minutes and rounded down to 30. At 96 px per
                // hour, y = 100 gives 62 minutes, then 60, so a 1:00 event starts. The result is
                // kept between 0 and 1410, so a tap at the very bottom starts at 23:30.
                detectTapGestures { offset ->
                    val minute = (offset.y / hourHeightPx * 60).toInt() / NewEventMinuteStep * NewEventMinuteStep
                    onCreateAt(date, minute.coerceIn(0, 24 * 60 - NewEventMinuteStep))
                }
            }
    ) {
        positionEvents(events, date).forEach { positioned ->
            val event = positioned.event
            // For an event that runs past midnight, only the part falling on this column's date is
            // laid out.
            val range = event.timeRange().partOnDay(event daysAfterStart date)
            // For example, three overlapping columns in a 300dp-wide day give each card 100dp.
            val width = maxWidth / positioned.columnCount
            // Cards are at least 18dp high, so a 15-minute event (12dp) still has room to be
            // tapped. If the column has not been placed yet, a drag start is ignored.
            TimedEventCard(
                event = event,
                category = categories.firstOrNull { it.id == event.categoryId },
                people = peopleShownOnEvent(event.personNoteIds, peopleById),
                height = (HourHeight * range.durationMinutes / 60f).coerceAtLeast(18.dp),
                hourHeightPx = hourHeightPx,
                isContinuation = event continuesInto date,
                isMoved = event.isSameOccurrenceAs(moveTracker.activeMove?.event),
                onClick = { onEventClick(event) },
                onMoveStart = { pointerId, pointerInWindow, card ->
                    columnCoordinates?.let { moveTracker.start(event, pointerId, pointerInWindow, card.positionInWindow(), card.size, it, hourHeightPx) }
                },
                onMove = onMove,
                modifier = Modifier
                    .offset(x = width * positioned.columnIndex, y = HourHeight * range.startMinuteOfDay / 60f)
                    .width(width),
            )
        }
    }
}

/**
 * One timed event: dragging it hands it to the grid's move tracker (another day and time, or the all-day band);
 * dragging its bottom edge changes its length. The part after midnight is not dragged.
 */
@Composable
private fun TimedEventCard(
    event: CalendarEvent,
    category: CalendarCategory?,
    people: List<PersonOption>,
    height: Dp,
    hourHeightPx: Float,
    isContinuation: Boolean,
    isMoved: Boolean,
    onClick: () -> Unit,
    onMoveStart: (PointerId, Offset, LayoutCoordinates) -> Unit,
    onMove: (EventMovePreview) -> Unit,
    modifier: Modifier,
) {
    // The card's own coordinates, needed to start a move in window coordinates.
    var cardCoordinates by remember { mutableStateOf<LayoutCoordinates?>(null) }
    // The pixels the bottom edge has been dragged so far; zero while no resize is running.
    var resizePx by remember { mutableStateOf(0f) }
    val color = category?.colorHex?.toCategoryColor() ?: MaterialTheme.colorScheme.surfaceVariant
    val startDate = LocalDate.parse(event.dateString)
    // The live height adds the drag offset but never goes below 12 pixels.
    val resizedHeight = with(LocalDensity.current) { (height.toPx() + resizePx).coerceAtLeast(12f).toDp() }
    // The alpha sits before the background and border, so the whole original card fades while the
    // tracker moves its occurrence.
    Box(
        modifier
            .height(resizedHeight)
            .padding(1.dp)
            .alpha(if (isMoved) MovedEventOriginalAlpha else 1f)
            .background(color, RoundedCornerShape(4.dp))
            .border(BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)), RoundedCornerShape(4.dp))
            .clickable(onClick = onClick)
            .onPlaced { cardCoordinates = it }
            .pointerInput(event, isContinuation) {
                // Continuation parts install no move gesture.
                if (isContinuation) return@pointerInput
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // Changes within touch slop are consumed. If the pointer lifts or is cancelled
                    // before reaching slop, no move starts.
                    val start = awaitTouchSlopOrCancellation(down.id) { change, _ -> change.consume() } ?: return@awaitEachGesture
                    // The down position is converted to window coordinates before being handed to
                    // the tracker.
                    cardCoordinates?.let { onMoveStart(start.id, it.localToWindow(down.position), it) }
                    // After the handover, every further change of this pointer is consumed until
                    // release.
                    drag(start.id) { it.consume() }
                }
            }
    ) {
        // Blank titles show the untitled text. The text is black on a category colour and
        // onSurface otherwise, and it is struck through when the event is checked.
        Text(
            text = event.text.ifBlank { stringResource(Res.string.calendar_untitled_event) },
            style = MaterialTheme.typography.labelSmall,
            color = if (category != null) Color.Black else MaterialTheme.colorScheme.onSurface,
            textDecoration = if (event.isChecked) TextDecoration.LineThrough else null,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
        )
        // Avatars for the linked people sit at the bottom left, ringed in the card's colour.
        if (people.isNotEmpty()) {
            Box(Modifier.align(Alignment.BottomStart).padding(start = 4.dp, bottom = 6.dp)) { EventChipAvatars(people, ringColor = color) }
        }
        // The 6dp bottom strip is the resize handle, and only the event's first day gets it.
        if (!isContinuation) {
            Box(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(6.dp)
                    .pointerInput(event) {
                        // At drag end the pixel offset becomes minutes; for example, 48 px at 96
                        // px per hour is 30 minutes. The offset is reset before the new range is
                        // built and sent through `onMove`, the same path as a move, so repeating
                        // events still ask for a scope. A cancel only resets the offset.
                        detectVerticalDragGestures(
                            onDragEnd = {
                                val minutes = resizePx / hourHeightPx * 60f
                                resizePx = 0f
                                val range = resizeEventTimeRange(event.timeRange(), EventResizeEdge.BOTTOM, minutes)
                                onMove(EventMovePreview(event, startDate, range))
                            },
                            onDragCancel = { resizePx = 0f },
                        ) { change, amount ->
                            change.consume()
                            // Drag amounts add up, so the card grows or shrinks live while it is
                            // dragged.
                            resizePx += amount
                        }
                    }
            )
        }
    }
}

/** Overlapping events share their slot side by side; each run of overlaps gets its own column count. */
private fun positionEvents(events: List<CalendarEvent>, date: LocalDate): List<PositionedEvent> {
    // Events are sorted by their start on this date and then placed greedily. Each takes the first
    // column whose last event has ended, or else a new column. For example, with A 9:00–10:00, B
    // 9:30–11:00, C 10:00–10:30 and D 11:00–12:00, A and C share column 0 and B takes column 1, so
    // all three get count 2. D starts a new cluster alone with count 1.
    val ranges = events.map { it to it.timeRange().partOnDay(it daysAfterStart date) }
        .sortedBy { it.second.startMinuteOfDay }
    val result = mutableListOf<PositionedEvent>()
    var cluster = mutableListOf<Pair<CalendarEvent, Int>>()
    val columnEnds = mutableListOf<Int>()
    // Starting at -1 makes the first event flush the empty initial cluster, which adds nothing.
    var clusterEnd = -1
    fun flush() {
        // The count is at least 1, so an empty flush stays harmless.
        val count = columnEnds.size.coerceAtLeast(1)
        cluster.forEach { (event, column) -> result += PositionedEvent(event, column, count) }
        cluster = mutableListOf()
        columnEnds.clear()
    }
    ranges.forEach { (event, range) ->
        if (range.startMinuteOfDay >= clusterEnd) flush()
        // An end equal to the start counts as free, so back-to-back events share a column.
        val column = columnEnds.indexOfFirst { it <= range.startMinuteOfDay }.takeIf { it >= 0 } ?: columnEnds.size.also { columnEnds += 0 }
        columnEnds[column] = range.endMinuteOfDay
        cluster += event to column
        clusterEnd = maxOf(clusterEnd, range.endMinuteOfDay)
    }
    // The last cluster is flushed after the loop.
    flush()
    return result
}

/** Six weeks of day cells, each listing its events. */
@Composable
private fun MonthGrid(
    dates: List<LocalDate>,
    shownMonth: LocalDate,
    today: LocalDate,
    events: List<CalendarEvent>,
    categories: List<CalendarCategory>,
    onEventClick: (CalendarEvent) -> Unit,
    onDayClick: (LocalDate) -> Unit,
    onOpenDay: (LocalDate) -> Unit,
) {
    val lineColor = MaterialTheme.colorScheme.outlineVariant
    Column(Modifier.fillMaxSize()) {
        Row {
            // Weekday headers come from the first seven dates, so they follow the chosen first day
            // of week.
            dates.take(7).forEach { date ->
                Text(date.dayOfWeek.shortWeekdayName(), Modifier.weight(1f).padding(4.dp), textAlign = TextAlign.Center)
            }
        }
        // The 42 dates make six rows of seven, and each row takes an equal share of the height.
        dates.chunked(7).forEach { week ->
            Row(Modifier.weight(1f)) {
                // Each cell's events are those shown on its date. All-day events come first, since
                // false sorts before true, and the rest follow by `reminderTimestamp`.
                week.forEach { date ->
                    val dayEvents = events.filter { date in it.datesShownOn() }.sortedWith(compareBy({ it.allDay == null }, { it.reminderTimestamp }))
                    // A tap on the cell creates an event, while the day number has its own click
                    // that opens day view instead.
                    Column(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .border(BorderStroke(0.5.dp, lineColor))
                            .clickable { onDayClick(date) }
                            .padding(2.dp)
                    ) {
                        Text(
                            text = date.day.toString(),
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = if (date == today) FontWeight.Bold else FontWeight.Normal,
                            color = when {
                                date == today -> MaterialTheme.colorScheme.primary
                                // Days outside the shown month are drawn in the outline colour;
                                // today's primary colour wins over that.
                                date.month != shownMonth.month -> MaterialTheme.colorScheme.outline
                                else -> MaterialTheme.colorScheme.onSurface
                            },
                            modifier = Modifier.clickable { onOpenDay(date) }.padding(2.dp),
                        )
                        // The item content is built once per cell, and the lazy list scrolls
                        // within the cell when its events do not fit.
                        val content = MonthEventItemContent(dayEvents, categories, onEventClick)
                        LazyColumn { items(dayEvents.size) { index -> content.invoke(this, index) } }
                    }
                }
            }
        }
    }
}

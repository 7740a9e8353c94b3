/*
 * Holds the calendar screen's state as StateFlows started eagerly in viewModelScope. Most of them
 * mirror SettingsManager preferences or repository streams, and each takes its first value
 * synchronously from the stored setting, so the first frame already shows saved choices. Setters
 * only write to SettingsManager, and the new value returns through these flows rather than being
 * set locally. Hidden visibility keys are kept as one comma-separated string and parsed into a set
 * on every read. Event edits (save, move, span change, delete) run as coroutines and hand back
 * their Job.
 */
package com.fendato.presentation.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.model.RecurrenceRule
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.util.time.FirstDayOfWeekPreference
import com.fendato.domain.util.time.firstDayOfWeekPreferenceNamed
import com.fendato.presentation.shared.components.PersonOption
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_birthdays
import java.util.UUID
import kotlin.time.Clock
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import org.jetbrains.compose.resources.getString

/**
 * Keeps only the id, name and colour hex of the entity.
 */
fun CategoryEntity.toCalendarCategory(): CalendarCategory {
    return CalendarCategory(categoryId, name, colorHex)
}

fun normalizeEventUrl(raw: String): String =
    if (raw.contains("://")) raw else "https://$raw"

/**
 * The calendar's state: view mode, first day of week, categories and their visibility, people,
 * birthdays and search; and its actions on events (save, move, delete) and categories.
 */
class CalendarViewModel(
    noteRepository: NoteRepository,
    internal val reminderScheduler: ReminderScheduler,
    private val settingsManager: SettingsManager,
    spaceRepository: SpaceRepository,
    internal val peopleRepository: PeopleRepository,
    internal val reminderRescheduler: ReminderRescheduler,
) : ViewModel() {
    /**
     * Internal rather than private, like the reminder and people dependencies, so code in this
     * module that receives this view model can reach them.
     */
    internal val repository: NoteRepository = noteRepository

    /** The reference date for the one-year birthday list in search. */
    var todayWhenCalendarOpened: LocalDate = Clock.System.todayIn(TimeZone.currentSystemDefault())

    /**
     * Falls back to DAY when the stored name matches no entry, for example a blank or unknown
     * string.
     */
    val viewMode: StateFlow<CalendarViewMode> = ViewModeFlow(settingsManager.calendarViewModeFlow, this)
        .stateIn(viewModelScope, SharingStarted.Eagerly, CalendarViewMode.entries.firstOrNull { it.name == settingsManager.calendarViewModeFlow.value } ?: CalendarViewMode.DAY)

    /**
     * Starts from the stored preference name resolved by firstDayOfWeekPreferenceNamed, so there
     * is no default frame before the flow emits.
     */
    val firstDayOfWeekPreference: StateFlow<FirstDayOfWeekPreference> = FirstDayFlow(settingsManager.firstDayOfWeekPreferenceFlow)
        .stateIn(viewModelScope, SharingStarted.Eagerly, firstDayOfWeekPreferenceNamed(settingsManager.firstDayOfWeekPreference))

    /**
     * Already StateFlows in SettingsManager, so they are passed through without stateIn.
     */
    val birthdayRemindersOn: StateFlow<Boolean> = settingsManager.birthdayRemindersEnabledFlow
    /**
     * Minutes since midnight, as written by setBirthdayReminderTime.
     */
    val birthdayReminderMinuteOfDay: StateFlow<Int> = settingsManager.birthdayReminderMinuteOfDayFlow

    /**
     * Seeded from the current stored string, so hidden categories are hidden from the first frame
     * and never show an empty set.
     */
    val hiddenVisibilityKeys: StateFlow<Set<String>> = settingsManager.hiddenCalendarVisibilityKeysFlow
        .map { it.toVisibilityKeySet() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, settingsManager.hiddenCalendarVisibilityKeysFlow.value.toVisibilityKeySet())

    /**
     * Empty until the repository's first emission, unlike the settings-backed flows above.
     */
    val categories: StateFlow<List<CalendarCategory>> = SpecialCategoriesFlow(repository.getAllCategories())
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val spaces: StateFlow<List<SpaceEntity>> = spaceRepository.observeSpaces()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val people: StateFlow<List<PersonOption>> = PersonOptionFlow(peopleRepository.observePeople())
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Open by default and held only in memory, so a new view model starts with the panel open
     * again.
     */
    private val _isSidePanelOpen = MutableStateFlow(true)
    val isSidePanelOpen: StateFlow<Boolean> = _isSidePanelOpen.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /** Null while the query is blank; otherwise the matching events, birthdays of the next year included. */
    internal val searchResults: StateFlow<CalendarSearchResults?> = combine(
        _searchQuery,
        TaskEventsFlow(repository.getCalendarTasksForSearch(todayWhenCalendarOpened)),
        BirthdayEventsFlow(peopleRepository.observePeopleWithDetails(), this),
        categories,
    ) { query, events, birthdays, categories ->
        if (query.isBlank()) return@combine null
        // Runs only for a non-blank query, giving null rather than an empty result when the query
        // is blank. The trimmed query searches task events followed by birthdays, and the
        // localized birthdays label is fetched again on each emission.
        searchCalendarEvents(events + birthdays, categories, query.trim(), todayWhenCalendarOpened, getString(Res.string.calendar_birthdays))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    fun setViewMode(mode: CalendarViewMode) = settingsManager.saveCalendarViewMode(mode.name)

    fun setFirstDayOfWeekPreference(preference: FirstDayOfWeekPreference) =
        settingsManager.saveFirstDayOfWeekPreference(preference.name)

    fun setBirthdayRemindersOn(enabled: Boolean) = settingsManager.saveBirthdayRemindersEnabled(enabled)

    /**
     * Stored as a single minute-of-day value, so 7:30 is saved as 450.
     */
    fun setBirthdayReminderTime(hour: Int, minute: Int) = settingsManager.saveBirthdayReminderMinuteOfDay(hour * 60 + minute)

    /**
     * Not persisted, unlike the other setters.
     */
    fun toggleSidePanel() = _isSidePanelOpen.update { !it }

    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
    }

    /** Hides a shown category, space or birthdays key, or shows a hidden one. */
    fun toggleCategoryVisibility(visibilityKey: String) {
        // Reads the stored string directly instead of hiddenVisibilityKeys, so the toggle starts
        // from the latest saved set even if the eager state has not caught up.
        val hidden = settingsManager.hiddenCalendarVisibilityKeysFlow.value.toVisibilityKeySet()
        // Symmetric toggle: with {a, b} hidden, passing "a" saves {b} and passing "c" saves {a, b,
        // c}.
        settingsManager.saveHiddenCalendarVisibilityKeys(if (visibilityKey in hidden) hidden - visibilityKey else hidden + visibilityKey)
    }

    fun addCategory(name: String, colorHex: String) {
        // A fresh random UUID becomes the new id; updateCategory calls the same saveCategory with
        // an existing id.
        viewModelScope.launch { repository.saveCategory(UUID.randomUUID().toString(), name, colorHex) }
    }

    fun updateCategory(categoryId: String, name: String, colorHex: String) {
        viewModelScope.launch { repository.saveCategory(categoryId, name, colorHex) }
    }

    fun deleteCategory(categoryId: String) {
        viewModelScope.launch { repository.deleteCategory(categoryId) }
    }

    /**
     * The events shown from [firstDate] through [lastDate]: occurrences of visible categories and
     * spaces, then the people's birthdays unless hidden.
     */
    fun eventsInRange(firstDate: LocalDate, lastDate: LocalDate): Flow<List<CalendarEvent>> = combine(
        repository.getCalendarTasksInRange(firstDate.toString(), lastDate.toString()),
        settingsManager.hiddenCalendarVisibilityKeysFlow,
        repository.getAllCategories(),
        peopleRepository.observePeopleWithDetails(),
    ) { rows, hiddenKeys, categoryEntities, people ->
        ShownEventsWithBirthdays(firstDate, lastDate)(rows, CategoryVisibilityLambda(categoryEntities)(hiddenKeys.toVisibilityKeySet()), people)
    }

    /** The events of [events] the time grid shows on [date], overnight ones from the day before included. */
    internal fun timeGridEventsForDate(events: Flow<List<CalendarEvent>>, date: LocalDate): Flow<List<CalendarEvent>> =
        TimeGridEventsForDateFlow(events, date)

    /** The event of [blockId]: its occurrence on [occurrenceDate] when given, else the stored series row. */
    fun eventForBlock(blockId: String, occurrenceDate: String?): Flow<CalendarEvent?> = EventForBlockFlow(
        if (occurrenceDate != null) repository.getCalendarTasksForDate(occurrenceDate) else repository.getAllTasksFlow(),
        blockId,
    )

    /**
     * Launched in viewModelScope and returned as a Job so callers can join or cancel it. All the
     * work is done by saveEventSuspend, which takes the same values in a different parameter
     * order. Every edit path here, moveEvent and changeAllDaySpan included, goes through this
     * method.
     */
    fun saveEvent(
        original: CalendarEvent?,
        dateIso: String,
        timeMillis: Long,
        name: String,
        categoryId: String?,
        durationMinutes: Int,
        url: String?,
        description: String?,
        allDay: AllDaySpan?,
        personNoteIds: List<String>,
        recurrenceRule: RecurrenceRule?,
        scope: RecurrenceEditScope = RecurrenceEditScope.ALL_EVENTS,
    ): Job = viewModelScope.launch {
        saveEventSuspend(url, description, original, scope, name, timeMillis, categoryId, durationMinutes, allDay, personNoteIds, dateIso, recurrenceRule)
    }

    /** Saves a dropped drag: the event on the preview's date and time, all-day when dropped on the all-day band, else timed. */
    internal fun moveEvent(preview: EventMovePreview, scope: RecurrenceEditScope = RecurrenceEditScope.ALL_EVENTS): Job {
        val event = preview.event
        val dateIso = preview.targetDate.toString()
        // Only the date, start minute and duration come from the preview; the name, category,
        // links, people and recurrence are copied from the event. A preview starting at minute 540
        // saves 09:00 on the target date. Dropping on the all-day band gives a default AllDaySpan;
        // otherwise null makes the event timed.
        return saveEvent(
            event, dateIso, timestampOnDate(dateIso, preview.timeRange.startMinuteOfDay), event.text, event.categoryId,
            preview.timeRange.durationMinutes, event.url, event.description,
            if (preview.becomesAllDay) AllDaySpan() else null, event.personNoteIds, event.recurrenceRule, scope,
        )
    }

    /**
     * Returns the Job like saveEvent; deleteEventBody does the work for the chosen recurrence
     * scope.
     */
    fun deleteEvent(event: CalendarEvent, scope: RecurrenceEditScope = RecurrenceEditScope.ALL_EVENTS): Job =
        viewModelScope.launch { deleteEventBody(event, scope) }

    fun createPerson(name: String, onCreated: (String) -> Unit) {
        // The launched coroutine's scope is passed to CreatePersonLambda, and onCreated gets its
        // String from that lambda.
        viewModelScope.launch { CreatePersonLambda(onCreated, this@CalendarViewModel, name)(this) }
    }

    /** Saves an all-day event moved or stretched on the all-day strip: its new first day and length. */
    internal fun changeAllDaySpan(preview: AllDaySpanPreview, scope: RecurrenceEditScope = RecurrenceEditScope.ALL_EVENTS): Job {
        val event = preview.event
        val dateIso = preview.startDate.toString()
        // Keeps the event's own start minute and duration and changes only the first day and
        // lengthInDays. If event.allDay is null, the copy is null too and the event is saved as
        // timed.
        return saveEvent(
            event, dateIso, timestampOnDate(dateIso, event.timeRange().startMinuteOfDay), event.text, event.categoryId,
            event.durationMinutes, event.url, event.description,
            event.allDay?.copy(lengthInDays = preview.lengthInDays), event.personNoteIds, event.recurrenceRule, scope,
        )
    }
}

/**
 * Empty pieces are dropped and duplicates collapse, so "a,,b,a" gives {a, b}.
 */
private fun String.toVisibilityKeySet(): Set<String> = split(",").filter { it.isNotEmpty() }.toSet()

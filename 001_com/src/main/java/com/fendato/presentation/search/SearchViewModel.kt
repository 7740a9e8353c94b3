/*
 * Drives the search screen from one query string through three independent state flows: notes,
 * calendar events and people. Each flow debounces the query and restarts its work on newer input.
 * Note search also reacts to the active space, the daily-notes setting and a manual refresh
 * counter, running a quick title/snippet pass before the full search. Events and people both read
 * one shared people list. All three flows start at their first collector and live as long as
 * viewModelScope.
 */
package com.fendato.presentation.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.model.NoteSearchResult
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.people.PersonSearchResult
import com.fendato.domain.people.PersonWithDetails
import com.fendato.domain.people.searchPeople
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.presentation.calendar.CalendarEventSearchResult
import com.fendato.presentation.calendar.nextBirthdayEvents
import com.fendato.presentation.calendar.searchCalendarEvents
import com.fendato.presentation.calendar.toCalendarCategory
import com.fendato.presentation.calendar.toCalendarEvent
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_birthdays
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import org.jetbrains.compose.resources.getString

/**
 * The delay after the last keystroke before a query reaches any search. Typing faster than once
 * per 90 ms yields a single search for the final text.
 */
private const val QUERY_SETTLE_MILLIS = 90L

class SearchViewModel(
    private val repository: NoteRepository,
    private val peopleRepository: PeopleRepository,
    activeSpaceStore: ActiveSpaceStore,
    settingsManager: SettingsManager
) : ViewModel() {
    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()
    /**
     * Bumped by refreshResults. Its value only makes a SearchRequest differ, so
     * distinctUntilChanged lets an otherwise identical request through.
     */
    private val refreshCount = MutableStateFlow(0)
    /**
     * The query of the last note search that started. It is read and written only inside
     * transformLatest, to tell new text apart from a re-run of the same text.
     */
    private var lastSearchedQuery = ""

    /**
     * combine emits when any input changes, and distinctUntilChanged drops identical requests.
     * transformLatest cancels an in-flight search when a newer request arrives. The searching runs
     * on Dispatchers.IO.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val results: StateFlow<List<NoteSearchResult>> = combine(
        _query.debounce(QUERY_SETTLE_MILLIS).distinctUntilChanged(),
        activeSpaceStore.activeSpaceId,
        settingsManager.dailyNotesEnabledFlow,
        refreshCount
    ) { query, spaceId, dailyNotesEnabled, refresh ->
        SearchRequest(query, spaceId, dailyNotesEnabled, refresh)
    }
        .distinctUntilChanged()
        .transformLatest { request ->
            val isRefresh = request.query == lastSearchedQuery
            // This is set before the search runs, so a cancelled search still counts. A following
            // request with the same text is then treated as a refresh and skips the quick pass.
            lastSearchedQuery = request.query
            // A blank query such as "   " yields an empty list without calling the repository.
            val searchResults = if (request.query.isBlank()) {
                flowOf(emptyList())
            } else {
                flow {
                    // Quick title/snippet matches first, unless only the space, settings or refresh changed
                    if (!isRefresh) {
                        val quickResults = repository.searchNoteTitlesAndSnippets(request.query).visibleFor(request)
                        // An empty quick pass emits nothing, so the previous results stay visible
                        // until the full search returns.
                        if (quickResults.isNotEmpty()) emit(quickResults)
                    }
                    // The full search always runs and replaces the quick results. Both passes are
                    // filtered by the daily-notes setting.
                    emit(repository.searchNotes(request.query).visibleFor(request))
                }
            }
            emitAll(searchResults)
        }
        .flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * A single upstream subscription to the people list, shared by eventResults and personResults.
     * replay = 1 hands a new collector the latest list at once, and the upstream stops 5 s after
     * the last collector leaves.
     */
    private val peopleWithDetails: SharedFlow<List<PersonWithDetails>> = peopleRepository.observePeopleWithDetails()
        .shareIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            replay = 1
        )

    /**
     * The query is trimmed, so "ann " and "ann" count as the same search and do not restart it.
     * Only the query drives this flow.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val eventResults: StateFlow<List<CalendarEventSearchResult>> = _query
        .debounce(QUERY_SETTLE_MILLIS)
        .map { it.trim() }
        .distinctUntilChanged()
        .transformLatest { query ->
            val calendarResults = if (query.isEmpty()) {
                flowOf(emptyList())
            } else {
                // Today is read once per query, and the combined flow keeps that date until the
                // query changes.
                val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
                val tasksFlow = repository.getCalendarTasksForSearch(today)
                val categoriesFlow = repository.getAllCategories()

                // This re-runs whenever tasks, people or categories emit, so results stay live for
                // an unchanged query. Nothing shows until all three have emitted once.
                combine(tasksFlow, peopleWithDetails, categoriesFlow) { tasks, people, categoryEntities ->
                    val categories = categoryEntities.map { it.toCalendarCategory() }
                    // Tasks whose conversion returns null are dropped. Upcoming birthdays are
                    // added from the people list, counted from today.
                    val calendarEvents = tasks.mapNotNull { it.toCalendarEvent() } + nextBirthdayEvents(people, today)
                    // Upcoming events are listed before past ones. Each event is paired with the
                    // category whose id matches, or with null if none does.
                    val visibleResults = searchCalendarEvents(
                        events = calendarEvents,
                        categories = categories,
                        query = query,
                        today = today,
                        birthdaysWord = getString(Res.string.calendar_birthdays)
                    )
                    (visibleResults.upcomingEvents + visibleResults.pastEvents).map { event ->
                        CalendarEventSearchResult(event, categories.firstOrNull { it.id == event.categoryId })
                    }
                }
            }
            emitAll(calendarResults)
        }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    @OptIn(ExperimentalCoroutinesApi::class)
    val personResults: StateFlow<List<PersonSearchResult>> = _query
        .debounce(QUERY_SETTLE_MILLIS)
        .map { it.trim() }
        .distinctUntilChanged()
        .transformLatest { query ->
            val resultsFlow = if (query.isEmpty()) {
                flowOf(emptyList())
            } else {
                // Results follow the shared list, so changes to people update the results without
                // retyping.
                peopleWithDetails.map { people -> searchPeople(people, query) }
            }
            emitAll(resultsFlow)
        }
        .flowOn(Dispatchers.Default)
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    fun onQueryChange(newQuery: String) {
        _query.value = newQuery
    }

    fun clearQuery() {
        _query.value = ""
    }

    /**
     * Re-runs the note search for the unchanged query. Because the text is the same, the quick
     * pass is skipped.
     */
    fun refreshResults() {
        refreshCount.update { count -> count + 1 }
    }

    /**
     * Daily notes are removed when the setting is off.
     */
    private fun List<NoteSearchResult>.visibleFor(request: SearchRequest): List<NoteSearchResult> =
        if (request.includesDailyNotes) this else filterNot { it.note.isDaily }

    /**
     * Data-class equality is what distinctUntilChanged compares. refreshCount makes each refresh a
     * distinct request.
     */
    private data class SearchRequest(
        val query: String,
        val spaceId: String,
        val includesDailyNotes: Boolean,
        val refreshCount: Int
    )
}

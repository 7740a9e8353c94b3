/*
 * Builds CalendarViewModel by hand over a temp Room database and settings file, with a
 * dynamic-proxy PeopleRepository and a ReminderScheduler that records times in `scheduled`. Tests
 * save, edit, move, stretch and delete events, often daily series started on monday. They then
 * read one fixed week back through eventsInRange, waiting on its flow until the expected state
 * appears. Some render CalendarScreen in an ImageComposeScene and drive it with pointer events,
 * and others call the layout functions directly. close cancels the view-model scope before the
 * database closes, then deletes the directory.
 */
package com.fendato.presentation.calendar

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.model.RecurrenceFrequency
import com.fendato.domain.model.RecurrenceRule
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.people.PersonWithDetails
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.util.time.shortWeekdayName
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import kotlin.time.Clock

class CalendarViewModelTest {
    private val dir = Files.createTempDirectory("fendato_calendar_").toFile()
    /**
     * Each test instance gets its own database file, so tests share no events.
     */
    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))

    /** The reminder time scheduled per block id. */
    private val scheduled = java.util.concurrent.ConcurrentHashMap<String, Long>()

    private val viewModel = run {
        val settings = SettingsManager(dir.resolve("settings.properties"))
        val spaces = ActiveSpaceStore(settings)
        // No person exists: every people list is empty.
        val people = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PeopleRepository::class.java)) { _, _, _ ->
            flowOf(emptyList<PersonWithDetails>())
        } as PeopleRepository
        val reminders = object : ReminderScheduler {
            override fun schedule(blockId: String, noteTitle: String, text: String, timestamp: Long) { scheduled[blockId] = timestamp }
            override fun cancel(blockId: String) { scheduled.remove(blockId) }
        }
        // The same scheduler goes to the view model and to ReminderRescheduler, so times set after
        // a delete are recorded in `scheduled` as well.
        CalendarViewModel(
            noteRepository = testNoteRepository(db, spaces),
            reminderScheduler = reminders,
            settingsManager = settings,
            spaceRepository = SpaceRepository(db.spaceDao(), spaces),
            peopleRepository = people,
            reminderRescheduler = ReminderRescheduler(db.calendarTaskDao(), db.calendarEventExceptionDao(), db.noteDao(), reminders),
        )
    }

    @AfterTest
    fun close() {
        // Cancelled and joined first, so no flow the view model follows still queries the database
        // once it is closed.
        runBlocking { viewModel.viewModelScope.coroutineContext.job.cancelAndJoin() }
        db.close()
        dir.deleteRecursively()
    }

    private val monday = LocalDate(2026, 12, 14)
    private val sunday = LocalDate(2026, 12, 20)

    private suspend fun week(until: (List<CalendarEvent>) -> Boolean) =
        withTimeout(10_000) { viewModel.eventsInRange(monday, sunday).first(until) }

    /**
     * Saves a 60-minute event with no category, people or all-day span; a rule makes it a series.
     * The Job is returned so callers can join it.
     */
    private fun save(name: String, date: String, minuteOfDay: Int, rule: RecurrenceRule? = null) =
        viewModel.saveEvent(null, date, timestampOnDate(date, minuteOfDay), name, null, 60, null, null, null, emptyList(), rule)

    private val daily = RecurrenceRule(RecurrenceFrequency.DAILY)

    @Test
    fun createdEventIsFoundInItsWeek() = runBlocking {
        // 10 * 60 is minute 600 of the day.
        save("Dentist", "2026-12-16", 10 * 60).join()
        val event = week { it.isNotEmpty() }.single()
        assertEquals("Dentist" to "2026-12-16", event.text to event.dateString)
    }

    @Test
    fun editingANoteEventWhoseLineWasRemovedFromTheNoteKeepsTheEdit() = runBlocking {
        val note = NoteMetadataEntity("n1", "Trip", createdAt = 1L, updatedAt = 1L)
        // A checkbox with a reminder in a note shows up as a calendar event.
        viewModel.repository.saveNote(note, NoteContent(blocks = listOf(CheckboxBlock("c1", "Pack", reminderTimestamp = timestampOnDate("2026-12-16", 600)))))
        val event = week { it.isNotEmpty() }.single()
        // The line is deleted in the note while the event is open in the calendar.
        viewModel.repository.saveNote(note, NoteContent(blocks = emptyList()))
        // The edit goes through the event read before the line was removed; afterwards the note
        // holds the edited line again.
        viewModel.saveEvent(event, "2026-12-16", event.reminderTimestamp, "Pack bags", null, 60, null, null, null, emptyList(), null).join()
        assertEquals(listOf("Pack bags"), viewModel.repository.getNoteContent("n1")?.blocks?.map { (it as CheckboxBlock).text })
    }

    @Test
    fun editingOneOccurrenceChangesOnlyItAndEditingAllChangesTheRest() = runBlocking {
        save("Run", "2026-12-14", 7 * 60, daily).join()
        val wednesday = week { it.size == 7 }.first { it.dateString == "2026-12-16" }
        // THIS_EVENT also changes the duration from 60 to 90, on Wednesday only.
        viewModel.saveEvent(wednesday, "2026-12-16", wednesday.reminderTimestamp, "Long run", null, 90, null, null, null, emptyList(), daily, RecurrenceEditScope.THIS_EVENT).join()
        // Waits until the change shows, then checks every day of the week.
        week { events -> events.any { it.text == "Long run" } }.forEach {
            assertEquals(if (it.dateString == "2026-12-16") "Long run" to 90 else "Run" to 60, it.text to it.durationMinutes)
        }

        val friday = week { true }.first { it.dateString == "2026-12-18" }
        // Not joined; the wait below for six "Jog" days covers it.
        viewModel.saveEvent(friday, "2026-12-18", friday.reminderTimestamp, "Jog", null, 60, null, null, null, emptyList(), daily, RecurrenceEditScope.ALL_EVENTS)
        val texts = week { events -> events.count { it.text == "Jog" } == 6 }.associate { it.dateString to it.text }
        // The occurrence edited on its own keeps its change when the whole series is edited.
        assertEquals("Long run", texts["2026-12-16"])
        assertEquals(7, texts.size)
    }

    @Test
    fun editingThisAndFollowingSplitsTheSeriesAtThatOccurrence() = runBlocking {
        save("Run", "2026-12-14", 7 * 60, daily).join()
        val thursday = week { it.size == 7 }.first { it.dateString == "2026-12-17" }
        // Monday to Wednesday stay "Run", and Thursday to Sunday become "Swim".
        viewModel.saveEvent(thursday, "2026-12-17", thursday.reminderTimestamp, "Swim", null, 60, null, null, null, emptyList(), daily, RecurrenceEditScope.THIS_AND_FOLLOWING_EVENTS).join()
        val week = week { events -> events.count { it.text == "Swim" } == 4 }.sortedBy { it.dateString }
        assertEquals(listOf("Run", "Run", "Run", "Swim", "Swim", "Swim", "Swim"), week.map { it.text })
        // Two block ids: the split leaves two separate series.
        assertEquals(2, week.map { it.blockId }.distinct().size)
    }

    @Test
    fun deletingThisAndFollowingEndsTheSeriesTheDayBefore() = runBlocking {
        save("Stretch", "2026-12-14", 8 * 60, daily).join()
        val thursday = week { it.size == 7 }.first { it.dateString == "2026-12-17" }
        // The series now ends on Wednesday, so three days remain.
        viewModel.deleteEvent(thursday, RecurrenceEditScope.THIS_AND_FOLLOWING_EVENTS).join()
        assertEquals(listOf("2026-12-14", "2026-12-15", "2026-12-16"), week { it.size == 3 }.map { it.dateString }.sorted())
    }

    @Test
    fun deletingTheNextOccurrenceMovesTheReminderToTheOneAfter() = runBlocking {
        // Real dates are used because the reminder follows the next occurrence, so the series must
        // start in the future.
        val tomorrow = Clock.System.todayIn(TimeZone.currentSystemDefault()).plus(1, DateTimeUnit.DAY)
        val dayAfter = tomorrow.plus(1, DateTimeUnit.DAY)
        save("Stretch", tomorrow.toString(), 8 * 60, daily).join()
        val first = withTimeout(10_000) { viewModel.eventsInRange(tomorrow, tomorrow).first { it.isNotEmpty() } }.single()
        // Before the delete, the reminder is set for the first occurrence at 8:00.
        assertEquals(timestampOnDate(tomorrow.toString(), 8 * 60), scheduled[first.blockId])

        viewModel.deleteEvent(first, RecurrenceEditScope.THIS_EVENT).join()
        // After it, the same block's reminder moves to the following day at 8:00.
        assertEquals(timestampOnDate(dayAfter.toString(), 8 * 60), scheduled[first.blockId])
    }

    @Test
    fun droppingADraggedEventMovesItToThePreviewsDayAndTime() = runBlocking {
        save("Call", "2026-12-15", 10 * 60).join()
        val event = week { it.isNotEmpty() }.single()
        // Dragged four hours and two minutes down: the start snaps to 14:00.
        val preview = EventMovePreview(event, LocalDate(2026, 12, 17), moveEventTimeRange(event.timeRange(), 242f))
        viewModel.moveEvent(preview).join()
        val moved = week { events -> events.singleOrNull()?.dateString == "2026-12-17" }.single()
        assertEquals(EventTimeRange(14 * 60, 60), moved.timeRange())
        // Same block id: the event was moved, not copied.
        assertEquals(event.blockId, moved.blockId)
    }

    @Test
    fun movingAllEventsTakesTheChangedOccurrencesAlong() = runBlocking {
        save("Walk", "2026-12-14", 7 * 60, daily).join()
        val days = week { it.size == 7 }.associateBy { it.dateString }
        // Before the move, Wednesday is deleted and Friday is retimed to 8:00 as its own change.
        viewModel.deleteEvent(days.getValue("2026-12-16"), RecurrenceEditScope.THIS_EVENT).join()
        val friday = days.getValue("2026-12-18")
        viewModel.saveEvent(friday, "2026-12-18", timestampOnDate("2026-12-18", 8 * 60), "Walk", null, 60, null, null, null, emptyList(), daily, RecurrenceEditScope.THIS_EVENT).join()
        val first = days.getValue("2026-12-14")
        // Not joined; the wait below covers it. ALL_EVENTS shifts the series a day later and takes
        // the deleted Wednesday and the retimed Friday along.
        viewModel.moveEvent(EventMovePreview(first, LocalDate(2026, 12, 15), first.timeRange()), RecurrenceEditScope.ALL_EVENTS)
        val moved = week { events -> events.none { it.dateString == "2026-12-14" } }.associate { it.dateString to it.timeRange().startMinuteOfDay / 60 }
        // Worked: Monday to Tuesday at 7, Tuesday to Wednesday at 7, the deleted Wednesday leaves
        // Thursday empty, Thursday to Friday at 7, Friday to Saturday at 8, and Saturday to Sunday
        // at 7. Sunday's occurrence leaves the week.
        assertEquals(mapOf("2026-12-15" to 7, "2026-12-16" to 7, "2026-12-18" to 7, "2026-12-19" to 8, "2026-12-20" to 7), moved)
    }

    @Test
    fun aTimedEventDraggedOntoTheAllDayBandBecomesAllDay() = runBlocking {
        // Today's date is used so its card and heading are on the screen as it opens.
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        save("Standup", today.toString(), 10 * 60).join()
        val scene = ImageComposeScene(1000, 800) { CalendarScreen(onNavigateBack = {}, onNavigateToNote = {}, viewModel = viewModel) }
        // The card and today's heading, once the events have loaded.
        fun boundsOf(text: String) = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(false) }
            .firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }?.boundsInRoot
        val card = withTimeout(10_000) {
            // Renders every 20 ms until the card's text is in the semantics tree.
            while (boundsOf("Standup") == null) { scene.render(); delay(20) }
            boundsOf("Standup")!!
        }
        // The heading text is the short weekday name and the day number; its centre is the drop
        // target.
        val band = boundsOf("${today.dayOfWeek.shortWeekdayName()} ${today.day}")!!.center
        scene.sendPointerEvent(PointerEventType.Press, card.center, button = PointerButton.Primary)
        // The pointer goes up 30 px and then to the heading, with a render after each move.
        listOf(card.center - Offset(0f, 30f), band).forEach { scene.sendPointerEvent(PointerEventType.Move, it); scene.render() }
        scene.sendPointerEvent(PointerEventType.Release, band, button = PointerButton.Primary)
        // allDay being set on the single event shows the drop was saved.
        val moved = withTimeout(10_000) { viewModel.eventsInRange(today, today).first { it.singleOrNull()?.allDay != null } }.single()
        scene.close()
        assertEquals("Standup" to today.toString(), moved.text to moved.dateString)
    }

    @Test
    fun anOccurrenceMovedOntoAnotherDaysAllDayBandIsShownOnThatDay() = runBlocking {
        save("Gym", "2026-12-14", 9 * 60, daily).join()
        val wednesday = week { it.size == 7 }.first { it.dateString == "2026-12-16" }
        viewModel.moveEvent(EventMovePreview(wednesday, LocalDate(2026, 12, 17), wednesday.timeRange(), becomesAllDay = true), RecurrenceEditScope.THIS_EVENT).join()
        val events = week { events -> events.any { it.allDay != null } }
        val moved = events.single { it.allDay != null }
        // Shown on Thursday; still the Wednesday occurrence, where "This event" finds its change.
        assertEquals("2026-12-17" to "2026-12-16", moved.dateString to moved.occurrenceDateString)
        // Nothing is left on Wednesday.
        assertEquals(null, events.firstOrNull { it.dateString == "2026-12-16" })
    }

    @Test
    fun cancellingTheScopeChooserAfterADropOnAnotherDaysBandLeavesNoGhostBar() = runBlocking {
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        // A daily series, so a drop on another day brings up the scope chooser.
        save("Standup", today.toString(), 10 * 60, daily).join()
        val scene = ImageComposeScene(1000, 800) { CalendarScreen(onNavigateBack = {}, onNavigateToNote = {}, viewModel = viewModel) }
        fun boundsOf(text: String) = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(false) }
            .filter { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }.map { it.boundsInRoot }
        suspend fun awaitBoundsOf(text: String) = withTimeout(10_000) {
            while (boundsOf(text).isEmpty()) { scene.render(); delay(20) }
            boundsOf(text)
        }
        // Every node with the text: the cards visible before the drag.
        val cards = awaitBoundsOf("Standup")
        // Today's card dropped on the heading of the next day of the week, or of the day before.
        val band = listOf(today.plus(1, DateTimeUnit.DAY), today.minus(1, DateTimeUnit.DAY))
            .firstNotNullOf { boundsOf("${it.dayOfWeek.shortWeekdayName()} ${it.day}").firstOrNull() }.center
        scene.sendPointerEvent(PointerEventType.Press, cards.first().center, button = PointerButton.Primary)
        listOf(cards.first().center - Offset(0f, 30f), band).forEach { scene.sendPointerEvent(PointerEventType.Move, it); scene.render() }
        scene.sendPointerEvent(PointerEventType.Release, band, button = PointerButton.Primary)
        // The chooser's Cancel button, found once it appears after the drop.
        val cancel = awaitBoundsOf("Cancel").single().center
        listOf(PointerEventType.Press, PointerEventType.Release).forEach { scene.sendPointerEvent(it, cancel, button = PointerButton.Primary) }
        scene.render()
        // Counted after a render, so a leftover bar would already be in the tree.
        val shown = boundsOf("Standup").size
        scene.close()
        // No bar is left on the band beside the day cards.
        assertEquals(cards.size, shown)
    }

    @Test
    fun allDayEventsAndAMovedAllDayOccurrenceKeepTheirDatesInAnotherTimeZone() = runBlocking {
        // The JVM default time zone is changed here; finally restores it even when an assertion
        // fails.
        val zone = java.util.TimeZone.getDefault()
        try {
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"))
            viewModel.saveEvent(null, "2026-12-17", timestampOnDate("2026-12-17", 9 * 60), "Dentist", null, 60, null, null, AllDaySpan(), emptyList(), null).join()
            viewModel.saveEvent(null, "2026-12-14", timestampOnDate("2026-12-14", 9 * 60), "Trip", null, 60, null, null, AllDaySpan(), emptyList(), RecurrenceRule(RecurrenceFrequency.WEEKLY)).join()
            val trip = week { it.size == 2 }.single { it.text == "Trip" }
            // Only the Trip occurrence that starts the series is moved, to Wednesday as a one-day
            // span.
            viewModel.changeAllDaySpan(AllDaySpanPreview(trip, LocalDate(2026, 12, 16), 1), RecurrenceEditScope.THIS_EVENT).join()
            // Read where Tokyo's nine o'clock is the day before.
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Pacific/Honolulu"))
            // Both events keep their dates even though the zone now reads the saved times a day
            // earlier; the moved occurrence still names Monday as its own.
            val shown = week { it.size == 2 }.map { Triple(it.text, it.dateString, it.occurrenceDateString) }.toSet()
            assertEquals(setOf(Triple("Dentist", "2026-12-17", "2026-12-17"), Triple("Trip", "2026-12-16", "2026-12-14")), shown)
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    @Test
    fun anAllDayEventDroppedIntoTheHoursBecomesTimed() = runBlocking {
        viewModel.saveEvent(null, "2026-12-15", timestampOnDate("2026-12-15", 9 * 60), "Trip", null, 60, null, null, AllDaySpan(), emptyList(), null).join()
        val trip = week { it.isNotEmpty() }.single()
        // The move tracker's preview for the bar dropped at Thursday 14:00.
        viewModel.moveEvent(EventMovePreview(trip, LocalDate(2026, 12, 17), EventTimeRange(14 * 60, 60))).join()
        val moved = week { events -> events.singleOrNull()?.dateString == "2026-12-17" }.single()
        assertEquals(null to EventTimeRange(14 * 60, 60), moved.allDay to moved.timeRange())
    }

    @Test
    fun stretchingAnAllDayEventOnTheStripSavesItsNewLength() = runBlocking {
        viewModel.saveEvent(null, "2026-12-15", timestampOnDate("2026-12-15", 9 * 60), "Trip", null, 30, null, null, AllDaySpan(), emptyList(), null).join()
        val event = week { it.isNotEmpty() }.single()
        // END_EDGE by 2 extends the span from 1 to 3 days and leaves the start in place.
        viewModel.changeAllDaySpan(draggedAllDaySpan(event, AllDayDragKind.END_EDGE, 2)).join()
        val stretched = week { events -> events.singleOrNull()?.allDay?.lengthInDays == 3 }.single()
        assertEquals("2026-12-15", stretched.dateString)
        // Dragging the start edge past the end keeps one day: the shift is capped at length - 1.
        val shrunk = draggedAllDaySpan(stretched, AllDayDragKind.START_EDGE, 5)
        assertEquals(LocalDate(2026, 12, 17) to 1, shrunk.startDate to shrunk.lengthInDays)
    }

    @Test
    fun allDayStripStacksOverlapsInRowsAndCountsWhatDoesNotFit() = runBlocking {
        listOf("A", "B", "C").forEach { name ->
            viewModel.saveEvent(null, "2026-12-15", timestampOnDate("2026-12-15", 0), name, null, 30, null, null, AllDaySpan(2), emptyList(), null).join()
        }
        val events = week { it.size == 3 }
        // One column per day, monday first.
        val layout = layoutAllDayStrip(events, List(7) { monday.plus(it, DateTimeUnit.DAY) })
        assertEquals(listOf(0, 1), layout.shownBars.map { it.row }.sorted())
        // Two rows are shown; the third bar is counted in both columns it covers, Tuesday at index
        // 1 and Wednesday at index 2.
        assertEquals(listOf(0, 1, 1, 0, 0, 0, 0), layout.hiddenCountByColumn)
    }

    @Test
    fun searchFindsUpcomingEventsByName() = runBlocking {
        // Far-future dates keep these events upcoming whenever the test runs.
        save("Dentist", "2099-01-05", 10 * 60).join()
        save("Haircut", "2099-01-06", 10 * 60).join()
        viewModel.onSearchQueryChange("dent")
        val results = withTimeout(10_000) { viewModel.searchResults.first { it?.upcomingEvents?.isNotEmpty() == true } }
        // "dent" matches "Dentist" despite the different case, and it does not match "Haircut".
        assertEquals(listOf("Dentist"), assertNotNull(results).upcomingEvents.map { it.text })
    }

    @Test
    fun eventPeopleShowOnlyPeopleThatStillExist() = runBlocking {
        // "gone" has no matching person.
        viewModel.saveEvent(null, "2026-12-16", timestampOnDate("2026-12-16", 600), "Lunch", null, 60, null, null, null, listOf("p1", "gone"), null).join()
        val event = week { it.isNotEmpty() }.single()
        val ann = com.fendato.presentation.shared.components.PersonOption("p1", "Ann")
        // Only ids found in the map are shown, so "gone" is dropped.
        assertEquals(listOf(ann), peopleShownOnEvent(event.personNoteIds, mapOf("p1" to ann)))
    }
}

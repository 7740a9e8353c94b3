/*
 * Tests DailyEditorViewModel against a real Room database in a per-test temp directory, with a
 * ReminderScheduler that records calls and dynamic proxies for collaborators that must not be
 * touched. Each test seeds daily notes through the repository and opens a view model on a day with
 * openedOn. It then drives the view model through its public actions and checks both its flows and
 * what the repository reads back after clearCaches. Work that arrives later is awaited with
 * withTimeout on a flow or polled with eventually. close joins every view model scope and appScope
 * before closing the database.
 */
package com.fendato.presentation.daily

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import androidx.room.execSQL
import androidx.room.useWriterConnection
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.model.RecurrenceFrequency
import com.fendato.domain.model.RecurrenceRule
import com.fendato.domain.model.TextBlock
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.voice.AudioRecorder
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.todayIn
import kotlin.time.Clock

class DailyEditorViewModelTest {
    /**
     * Each test instance gets a fresh directory, and the settings file, database file and media
     * folder all live in it, so close can remove everything with one deleteRecursively.
     */
    private val dir = Files.createTempDirectory("fendato_daily_").toFile()
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
    private val repository = testNoteRepository(db, ActiveSpaceStore(settings))
    /** The reminder time scheduled per block id. */
    private val scheduled = mutableMapOf<String, Long>()

    /**
     * Passed to each view model as its application scope. Work launched here outlives the view
     * model's own scope, which is why close cancels this job as well.
     */
    private val appScope = CoroutineScope(Dispatchers.Default)
    /**
     * Every view model built by openedOn is added here so close can cancel and join its
     * viewModelScope.
     */
    private val viewModels = mutableListOf<DailyEditorViewModel>()

    @AfterTest
    fun close() {
        // Saves and reloads still running stop before the database closes.
        runBlocking { (viewModels.map { it.viewModelScope.coroutineContext.job } + appScope.coroutineContext.job).forEach { it.cancelAndJoin() } }
        // Runs only after the join above, so no save or reload can touch a closed database; the
        // directory is deleted after that.
        db.close()
        dir.deleteRecursively()
    }

    /**
     * Builds a java.lang.reflect.Proxy for interface T whose every method throws with the method's
     * name. A test therefore fails at once if the view model calls a collaborator it should leave
     * alone. Proxy only accepts interfaces, so T must be one.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("${m.name} not expected") } as T

    /** When set, scheduling a reminder fails and completes it. */
    @Volatile private var schedulingFailure: CompletableDeferred<Unit>? = null

    /**
     * When schedulingFailure is set, schedule completes that deferred before throwing, so a test
     * can await the attempt itself. Otherwise it stores the latest timestamp per block id,
     * overwriting any earlier one. cancel removes the entry.
     */
    private val reminders = object : ReminderScheduler {
        override fun schedule(blockId: String, noteTitle: String, text: String, timestamp: Long) {
            schedulingFailure?.let { it.complete(Unit); error("No alarm permission") }
            synchronized(scheduled) { scheduled[blockId] = timestamp }
        }
        override fun cancel(blockId: String) { synchronized(scheduled) { scheduled.remove(blockId) } }
    }

    /**
     * Wires the view model the same way every time and records it for cleanup. It then selects the
     * date and calls isDayReady for the date's string under a 10-second timeout, so tests start
     * from a loaded day.
     */
    private suspend fun openedOn(date: LocalDate): DailyEditorViewModel {
        val vm = DailyEditorViewModel(
            repository, MediaStorageHelper(dir.resolve("media")), unused(), reminders, AudioRecorder(),
            appScope, DeviceTableLayoutStore(settings), unused(), unused(),
            ReminderRescheduler(db.calendarTaskDao(), db.calendarEventExceptionDao(), db.noteDao(), reminders),
        ).also(viewModels::add)
        vm.selectDate(date)
        withTimeout(10_000) { vm.isDayReady(date.toString()) }
        return vm
    }

    /**
     * Calls read, then rereads every 50 ms until the until predicate accepts the value, and
     * returns that value. The whole loop is bounded by withTimeout(10_000), which throws if the
     * condition never holds. For example, if scheduled is empty at first, the loop returns the map
     * on the first poll after schedule has run.
     */
    private suspend fun <T> eventually(read: suspend () -> T, until: (T) -> Boolean): T = withTimeout(10_000) {
        var value = read()
        while (!until(value)) { delay(50); value = read() }
        value
    }

    /**
     * Fixed days keep the tests independent of the clock; tuesday is the calendar day after
     * monday.
     */
    private val monday = LocalDate(2026, 12, 14)
    private val tuesday = LocalDate(2026, 12, 15)
    /**
     * Epoch milliseconds of 09:00 on the given day in the system default zone. Expected reminder
     * timestamps are built the same way throughout.
     */
    private fun nineOn(day: LocalDate) = LocalDateTime(day, LocalTime(9, 0)).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()

    @Test
    fun aDayIsOpenedEditedAndSavedWhenAnotherDayIsOpened() = runBlocking {
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(TextBlock("b1", "Call Ana"))))
        val vm = openedOn(monday)
        assertEquals("Call Ana", (vm.blocks.value.first() as TextBlock).text)

        vm.updateBlockText("b1", "Call Ana at five")
        vm.selectDate(tuesday)
        withTimeout(10_000) { vm.isDayReady(tuesday.toString()) }

        vm.selectDate(monday)
        withTimeout(10_000) { vm.isDayReady(monday.toString()) }

        // Empties the repository caches so the following reads go to the database.
        repository.clearCaches()
        val saved = repository.getDailyNote(monday.toString())!!.blocks.first { it.id == "b1" } as TextBlock
        assertEquals("Call Ana at five", saved.text)
        // Tuesday was only looked at: it gets no note.
        assertEquals(null, repository.getDailyNote(tuesday.toString()))
    }

    @Test
    fun aDayThatCannotBeSavedStaysOpenWithItsEditsWhenAnotherDayIsPicked() = runBlocking {
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(TextBlock("b1", "Call Ana"))))
        val vm = openedOn(monday)
        // From here on no note can be saved, as on a full disk.
        db.useWriterConnection { it.execSQL("CREATE TRIGGER no_saves BEFORE UPDATE ON notes_metadata BEGIN SELECT RAISE(ABORT, 'disk full'); END") }
        vm.updateBlockText("b1", "Call Ana at five")

        vm.selectDate(tuesday)

        // Waits until selectedDate holds monday, whatever value it may have passed through after
        // the tuesday request.
        withTimeout(10_000) { vm.selectedDate.first { it == monday } }
        assertEquals(monday.toString(), vm.loadedDateString.value)
        assertEquals("Call Ana at five", (vm.blocks.value.first() as TextBlock).text)
    }

    @Test
    fun aTimelineBlockOpensItsDayWithTheCaretInThatBlock() = runBlocking {
        repository.saveDailyNote(tuesday.toString(), NoteContent(blocks = listOf(TextBlock("b1", "Call Ana"), TextBlock("b2", "Buy bread"))))
        val vm = openedOn(monday)

        vm.openTimelineBlock(tuesday, "b2")
        val request = withTimeout(10_000) { vm.focusRequest.first { it != null }!! }
        assertEquals(listOf(tuesday.toString(), "b2", true), listOf(vm.loadedDateString.value, request.id, request.placeCursorAtEnd))
    }

    @Test
    fun anotherDayOpensWithNothingToUndo() = runBlocking {
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(TextBlock("b1", "Call Ana"))))
        val vm = openedOn(monday)
        vm.updateBlockText("b1", "Call Ana at five")

        vm.selectDate(tuesday)
        withTimeout(10_000) { vm.isDayReady(tuesday.toString()) }
        val tuesdayBlocks = vm.blocks.value

        assertEquals(false, vm.canUndo.value)
        vm.undo()
        assertEquals(tuesdayBlocks, vm.blocks.value)
    }

    @Test
    fun anEditUndoneAfterTheDayWasSavedStaysUndone() = runBlocking {
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(TextBlock("b1", "Call Ana"))))
        val vm = openedOn(monday)
        vm.updateBlockText("b1", "Call Ana at five")
        vm.addBlockBelow("b1")
        vm.saveDailyBlocks(monday.toString(), vm.blocks.value)

        vm.undo()
        vm.selectDate(tuesday)
        withTimeout(10_000) { vm.isDayReady(tuesday.toString()) }

        repository.clearCaches()
        // Deleted blocks can remain in the stored list, so only live ones are compared.
        val saved = repository.getDailyNote(monday.toString())!!.blocks.filterNot { it.isDeleted }
        assertEquals(listOf("Call Ana", ""), saved.map { (it as TextBlock).text })
    }

    @Test
    fun undoLeavesABlockThatCameInFromOutsideTheEditor() = runBlocking {
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(TextBlock("b1", "Call Ana"))))
        val vm = openedOn(monday)
        vm.updateBlockText("b1", "Call Ana at five")
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(TextBlock("b1", "Call Ana"), TextBlock("b2", "Lunch"))))
        vm.upsertBlockLocally("b2", monday.toString())

        vm.undo()
        assertEquals(listOf("Call Ana", "Lunch", ""), vm.blocks.value.filterNot { it.isDeleted }.map { (it as TextBlock).text })
    }

    @Test
    fun undoLeavesOutABlockRemovedOutsideTheEditor() = runBlocking {
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(TextBlock("b1", "Call Ana"), TextBlock("b2", "Lunch"))))
        val vm = openedOn(monday)
        vm.updateBlockText("b1", "Call Ana at five")
        vm.removeBlockLocally("b2", monday.toString())

        vm.undo()
        assertEquals(listOf("Call Ana", ""), vm.blocks.value.filterNot { it.isDeleted }.map { (it as TextBlock).text })
        vm.redo()
        assertEquals(listOf("Call Ana at five", ""), vm.blocks.value.filterNot { it.isDeleted }.map { (it as TextBlock).text })
    }

    @Test
    fun aReminderOnAnotherDayMovesTheTaskIntoThatDaysNote() = runBlocking {
        // Days ahead of any clock the tests run under, so the reminder is still to come.
        val home = LocalDate(2099, 3, 2)
        val target = LocalDate(2099, 3, 3)
        repository.saveDailyNote(home.toString(), NoteContent(blocks = listOf(CheckboxBlock("t1", "Dentist"))))
        val vm = openedOn(home)
        // A second editor showing the target day takes the task in as it moves.
        val targetEditor = openedOn(target)
        // 09:30 on the target day in the system zone, the same timestamp expected in the moved
        // block and in the scheduler.
        val at = LocalDateTime(2099, 3, 3, 9, 30).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()

        vm.updateReminder("t1", at, null)

        // The move completes in the background, so the target note is polled until t1 appears.
        val moved = eventually({ repository.getDailyNote(target.toString())?.blocks.orEmpty() }) { it.any { b -> b.id == "t1" } }
        assertEquals(at, (moved.first { it.id == "t1" } as CheckboxBlock).reminderTimestamp)
        // The home note may keep t1 only as a deleted block.
        eventually({ repository.getDailyNote(home.toString())!!.blocks }) { it.none { b -> b.id == "t1" && !b.isDeleted } }
        assertTrue(vm.blocks.value.none { it.id == "t1" })
        withTimeout(10_000) { targetEditor.blocks.first { list -> list.any { it.id == "t1" } } }
        // The map must equal exactly t1 to at, so no other block was scheduled along the way.
        val reminded = eventually({ synchronized(scheduled) { scheduled.toMap() } }) { it.isNotEmpty() }
        assertEquals(mapOf("t1" to at), reminded)
    }

    @Test
    fun aMovedTaskStaysOffItsOldDayWhenItsReminderCannotBeScheduled() = runBlocking {
        val home = LocalDate(2099, 3, 2)
        val target = LocalDate(2099, 3, 3)
        repository.saveDailyNote(home.toString(), NoteContent(blocks = listOf(CheckboxBlock("t1", "Dentist"))))
        val vm = openedOn(home)
        // From here on, every schedule call completes failed and then throws.
        val failed = CompletableDeferred<Unit>().also { schedulingFailure = it }

        vm.updateReminder("t1", LocalDateTime(2099, 3, 3, 9, 30).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds(), null)
        // Returns once the scheduler has been tried, so the move is at least under way.
        withTimeout(10_000) { failed.await() }
        // The move runs on the main thread; once that thread has run this, the move has finished.
        withContext(Dispatchers.Main) {}

        assertTrue(repository.getDailyNote(target.toString())!!.blocks.any { it.id == "t1" })
        assertTrue(vm.blocks.value.none { it.id == "t1" })
    }

    @Test
    fun checkingARecurringOccurrenceChecksThatDayOnly() = runBlocking {
        val daily = CheckboxBlock("r1", "Stretch", reminderTimestamp = nineOn(monday), recurrenceRule = RecurrenceRule(RecurrenceFrequency.DAILY))
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(daily)))
        val vm = openedOn(tuesday)
        // Tuesday's own list, not today's still shown: the check takes its occurrence from the rows shown.
        withTimeout(10_000) { vm.virtualBlocks.first { list -> list.any { it.id == "r1" && it.reminderTimestamp == nineOn(tuesday) } } }

        vm.toggleCheckbox("r1", true)

        withTimeout(10_000) { vm.virtualBlocks.first { list -> list.any { it.id == "r1" && it.isChecked } } }
        // single() also asserts that no extra block was written into monday's note.
        val anchor = repository.getDailyNote(monday.toString())!!.blocks.single() as CheckboxBlock
        assertEquals(false, anchor.isChecked)
    }

    @Test
    fun otherDaysTasksShowByReminderTimeThenThoseWithout() = runBlocking {
        fun at(hour: Int) = LocalDateTime(tuesday, LocalTime(hour, 0)).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
        val stretch = CheckboxBlock("r1", "Stretch", recurrenceRule = RecurrenceRule(RecurrenceFrequency.DAILY))
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(CheckboxBlock("t1", "Tea", reminderTimestamp = at(15)), stretch, CheckboxBlock("t2", "Call", reminderTimestamp = at(9)))))
        val vm = openedOn(tuesday)
        // Waits until all three rows are present before reading their order.
        assertEquals(listOf("t2", "t1", "r1"), withTimeout(10_000) { vm.virtualBlocks.first { it.size == 3 } }.map { it.id })
    }

    @Test
    fun anOccurrenceMovedToAnotherDayIsListedAndCheckedThereOnly() = runBlocking<Unit> {
        // Two days after tuesday.
        val thursday = tuesday.plus(DatePeriod(days = 2))
        val weekly = CheckboxBlock("r1", "Swim", reminderTimestamp = nineOn(tuesday), recurrenceRule = RecurrenceRule(RecurrenceFrequency.WEEKLY))
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(weekly)))
        // As the calendar's "This event" move stores it: Tuesday's occurrence at nine on Thursday.
        repository.applyRecurrenceScopedEdit("r1", tuesday.toString(), RecurrenceEditScope.THIS_EVENT, "Swim", nineOn(thursday), null, 30, null, null, null, emptyList())
        // Confirms the move took effect before any editor is opened.
        assertTrue(repository.getCalendarTasksForDate(tuesday.toString()).first().none { it.blockId == "r1" })
        val vm = openedOn(thursday)
        withTimeout(10_000) { vm.virtualBlocks.first { list -> list.any { it.id == "r1" } } }

        vm.toggleCheckbox("r1", true)

        withTimeout(10_000) { vm.virtualBlocks.first { list -> list.any { it.id == "r1" && it.isChecked } } }
    }

    @Test
    fun deletingOneOccurrenceOfARecurringTaskKeepsTheOtherDays() = runBlocking {
        val daily = CheckboxBlock("r1", "Stretch", reminderTimestamp = nineOn(monday), recurrenceRule = RecurrenceRule(RecurrenceFrequency.DAILY))
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(daily)))
        val vm = openedOn(tuesday)
        // Tuesday's own list, not today's still shown: the delete takes its occurrence from the rows shown.
        withTimeout(10_000) { vm.virtualBlocks.first { list -> list.any { it.id == "r1" && it.reminderTimestamp == nineOn(tuesday) } } }

        vm.deleteBlock("r1")
        // Answers the scope prompt that deleteBlock raises for a recurring block.
        vm.confirmRecurringDeletion(RecurrenceEditScope.THIS_EVENT)

        withTimeout(10_000) { vm.virtualBlocks.first { list -> list.none { it.id == "r1" } } }
        val wednesday = repository.getCalendarTasksForDate(tuesday.plus(DatePeriod(days = 1)).toString()).first()
        assertTrue(wednesday.any { it.blockId == "r1" })
    }

    @Test
    fun deletingTheNextOccurrenceOfARecurringTaskMovesItsReminderToTheOneAfter() = runBlocking<Unit> {
        val zone = TimeZone.currentSystemDefault()
        val tomorrow = Clock.System.todayIn(zone).plus(DatePeriod(days = 1))
        val daily = CheckboxBlock("r1", "Stretch", reminderTimestamp = nineOn(tomorrow), recurrenceRule = RecurrenceRule(RecurrenceFrequency.DAILY))
        repository.saveDailyNote(tomorrow.toString(), NoteContent(blocks = listOf(daily)))
        val vm = openedOn(tomorrow)

        vm.deleteBlock("r1")
        vm.confirmRecurringDeletion(RecurrenceEditScope.THIS_EVENT)

        eventually<Long?>({ synchronized(scheduled) { scheduled["r1"] } }) { it == nineOn(tomorrow.plus(DatePeriod(days = 1))) }
    }

    @Test
    fun typingAndEnterInTheDailyPaneGoThroughItsEditorActions() = runBlocking {
        repository.saveDailyNote(monday.toString(), NoteContent(blocks = listOf(TextBlock("b1", ""))))
        val vm = openedOn(monday)
        val actions = DailyScreenEditorActions(
            vm, mutableStateOf(null), mutableStateOf(null), mutableStateOf(false), mutableStateOf(false),
            mutableStateOf(false), {}, {}, {}, { _, _ -> }, {},
        )

        actions.onUpdateText("b1", "Buy breadMilk")
        actions.onEnterPressed("b1", "Buy bread", "Milk")

        // Empty texts map to null and are dropped, so extra empty blocks do not affect the
        // comparison.
        assertEquals(listOf("Buy bread", "Milk"), vm.blocks.value.mapNotNull { (it as? TextBlock)?.text?.ifEmpty { null } })
    }
}

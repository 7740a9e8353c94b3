/*
 * Runs CalendarViewModel as sharedModule and desktopModule build it, over a temp data directory
 * given through the fendato.dataDir property. Each test changes data through the view model. It
 * then waits, with first(predicate) under a 10 s timeout, until eventsInRange for one fixed
 * Monday-to-Sunday week, or the categories or people flow, shows the expected result.
 * closeAndDelete tears down in a set order: view-model scope, database, Koin, property, directory.
 */
package com.fendato.presentation.calendar

import androidx.lifecycle.viewModelScope
import com.fendato.data.local.room.AppDatabase
import com.fendato.di.desktopModule
import com.fendato.di.sharedModule
import com.fendato.domain.model.PersonDetailKind
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.model.RecurrenceFrequency
import com.fendato.domain.model.RecurrenceRule
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.LocalDate
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** The calendar's jobs through [CalendarViewModel] as the program's Koin modules build it. */
class CalendarKoinTest {
    private val dir = Files.createTempDirectory("fendato_calendar_koin_").toFile()
    /**
     * setProperty returns the earlier value or null; field initializers run in order, so the
     * property is set before startKoin on the next line.
     */
    private val previousDataDir = System.setProperty("fendato.dataDir", dir.absolutePath)
    private val koin = startKoin { modules(sharedModule, desktopModule) }.koin
    private val viewModel = koin.get<CalendarViewModel>()

    @AfterTest
    fun closeAndDelete() {
        // The lists the view model follows end before the database closes (a query on a closed database crashes the JVM).
        runBlocking { viewModel.viewModelScope.coroutineContext.job.cancelAndJoin() }
        koin.get<AppDatabase>().close()
        stopKoin()
        // A null earlier value is cleared, since System.setProperty rejects null.
        if (previousDataDir == null) System.clearProperty("fendato.dataDir") else System.setProperty("fendato.dataDir", previousDataDir)
        dir.deleteRecursively()
    }

    /**
     * Both ends are included: a daily series started on monday gives seven events in this range.
     */
    private val monday = LocalDate(2026, 12, 14)
    private val sunday = LocalDate(2026, 12, 20)

    private suspend fun week(until: (List<CalendarEvent>) -> Boolean) =
        withTimeout(10_000) { viewModel.eventsInRange(monday, sunday).first(until) }

    private suspend fun categories(until: (List<CalendarCategory>) -> Boolean) =
        withTimeout(10_000) { viewModel.categories.first(until) }

    @Test
    fun categoriesAreAddedEditedHiddenAndDeleted() = runBlocking<Unit> {
        viewModel.addCategory("Work", "#A0C4FF")
        // addCategory returns nothing, so the new category's id is found by its name.
        val work = categories { list -> list.any { it.name == "Work" } }.single { it.name == "Work" }
        viewModel.updateCategory(work.id, "Job", "#FFADAD")
        categories { list -> list.any { it.id == work.id && it.name == "Job" && it.colorHex == "#FFADAD" } }

        // saveEvent returns a Job, and join waits until the event is stored; this event is in the
        // category and the next has none.
        viewModel.saveEvent(null, "2026-12-16", timestampOnDate("2026-12-16", 600), "Standup", work.id, 30, null, null, null, emptyList(), null).join()
        viewModel.saveEvent(null, "2026-12-16", timestampOnDate("2026-12-16", 700), "Lunch", null, 30, null, null, null, emptyList(), null).join()
        week { it.size == 2 }
        // Hiding the category hides its events only; showing it again brings them back.
        viewModel.toggleCategoryVisibility(work.id)
        // Only the uncategorised event stays visible.
        assertEquals(listOf("Lunch"), week { it.size == 1 }.map { it.text })
        viewModel.toggleCategoryVisibility(work.id)
        week { it.size == 2 }

        viewModel.deleteCategory(work.id)
        categories { list -> list.none { it.id == work.id } }
    }

    @Test
    fun peoplesBirthdaysAreShownAndAPersonMadeFromTheEditorIsListed() = runBlocking<Unit> {
        val created = CompletableDeferred<String>()
        // The new person's id arrives through the callback; the deferred carries it back to the
        // test.
        viewModel.createPerson("Ann") { created.complete(it) }
        val ann = withTimeout(10_000) { created.await() }
        withTimeout(10_000) { viewModel.people.first { people -> people.any { it.id == ann } } }

        // The birthday is stored with its birth year; the week shows it in the week's own year,
        // tied to the person through birthdayPersonNoteId.
        viewModel.peopleRepository.addDetail(ann, PersonDetailKind.BIRTHDAY, null, "1990-12-17")
        val birthday = week { it.isNotEmpty() }.single()
        assertEquals("2026-12-17" to ann, birthday.dateString to birthday.birthdayPersonNoteId)
        // The birthdays key hides them.
        viewModel.toggleCategoryVisibility("birthdays")
        week { it.isEmpty() }
    }

    @Test
    fun deletingOneOccurrenceKeepsTheOthersAndDeletingAllRemovesTheSeries() = runBlocking<Unit> {
        // A daily series from monday with no end fills all seven days of the range.
        viewModel.saveEvent(
            null, "2026-12-14", timestampOnDate("2026-12-14", 480), "Stretch", null, 30, null, null, null, emptyList(),
            RecurrenceRule(RecurrenceFrequency.DAILY),
        ).join()
        val wednesday = week { it.size == 7 }.first { it.dateString == "2026-12-16" }
        // THIS_EVENT removes only Wednesday's occurrence.
        viewModel.deleteEvent(wednesday, RecurrenceEditScope.THIS_EVENT).join()
        val left = week { it.size == 6 }
        assertEquals(listOf(14, 15, 17, 18, 19, 20), left.map { LocalDate.parse(it.dateString).day }.sorted())

        // ALL_EVENTS, given any remaining occurrence, removes the whole series.
        viewModel.deleteEvent(left.first(), RecurrenceEditScope.ALL_EVENTS).join()
        week { it.isEmpty() }
    }
}

/*
 * Checks the single person page view model. A person is created directly through the repository
 * and given a detail through saveDetail. That detail is edited to carry a label and then removed,
 * and each step is awaited on the person flow. runBlocking wraps a helper whose receiver is the
 * runBlocking scope, so the writes the view model launches are children of that block. The block
 * therefore returns only after those writes end, and the database closes after that.
 */
package com.fendato.presentation.people

import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.PersonDetailKind
import com.fendato.domain.people.PeopleRepositoryImpl
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class PersonViewModelTest {
    private val dir = Files.createTempDirectory("fendato_person_vm_").toFile()

    @AfterTest
    fun deleteFiles() {
        dir.deleteRecursively()
    }

    @Test
    fun detailsAreAddedEditedAndRemovedOnThePersonPage() {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        // runBlocking returns once the writes the view model launched on its scope have finished.
        runBlocking { changeDetails(db) }
        db.close()
    }

    /**
     * The receiver is the runBlocking scope and is passed to PersonViewModel as its launch scope.
     */
    private suspend fun kotlinx.coroutines.CoroutineScope.changeDetails(db: com.fendato.data.local.room.AppDatabase) {
        val notes = testNoteRepository(db, ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties"))))
        val people = PeopleRepositoryImpl(db.noteDao(), db.blockDao(), notes)
        // Created through the repository rather than the view model, so the id is returned
        // directly and the page can be opened on it.
        val personNoteId = people.createPerson("Anna")
        val viewModel = PersonViewModel(personNoteId, people, notes, this)

        // A null existing detail and a null label make this a new detail of the given kind.
        viewModel.saveDetail(PersonDetailKind.BIRTHDAY, null, null, "1990-05-04")
        // Waits for exactly one detail; person is null until loaded, so the safe calls keep the
        // predicate false meanwhile.
        val added = withTimeout(10_000) { viewModel.person.first { it?.details?.size == 1 }!! }
        assertEquals("Anna", added.person.title)
        val birthday = added.details.single()

        // Passing the existing detail makes this an edit of it: the later single() calls would
        // throw if a second detail had been added instead.
        viewModel.saveDetail(birthday.kind, birthday, "own", "1990-05-05")
        // singleOrNull keeps the predicate false while the list has zero or several details.
        val edited = withTimeout(10_000) { viewModel.person.first { it?.details?.singleOrNull()?.value == "1990-05-05" }!! }
        assertEquals("own", edited.details.single().label)

        viewModel.removeDetail(edited.details.single())
        // Compared with true because a null person gives null here, which must not count as empty.
        withTimeout(10_000) { viewModel.person.first { it?.details?.isEmpty() == true } }
        // The page's lists keep reading for a while after the last look; they stop before the database closes.
        viewModel.viewModelScope.coroutineContext.job.cancelAndJoin()
    }
}

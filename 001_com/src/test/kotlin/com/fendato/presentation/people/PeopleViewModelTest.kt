/*
 * Exercises the people list view model against a real Room database in a temporary directory. Two
 * people are created through the view model, then the test waits for the sorted rows flow to show
 * both. It then selects one person, trashes them, and checks that the list shrinks and the
 * selection empties. The view model and the contact importer run on the runBlocking scope. Before
 * the database is closed, the view model's own scope is cancelled and every child of the test
 * coroutine is joined.
 */
package com.fendato.presentation.people

import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.people.ContactImporter
import com.fendato.domain.people.PeopleRepositoryImpl
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.util.media.MediaStorageHelper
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

class PeopleViewModelTest {
    /**
     * Holds the database, the settings file and the media folder, and deleteFiles removes it after
     * the test.
     */
    private val dir = Files.createTempDirectory("fendato_people_vm_").toFile()

    @AfterTest
    fun deleteFiles() {
        dir.deleteRecursively()
    }

    @Test
    fun peopleAreListedByNameAndSelectedOnesMovedToTrash() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val notes = testNoteRepository(db, ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties"))))
        val people = PeopleRepositoryImpl(db.noteDao(), db.blockDao(), notes)
        // The test's runBlocking scope is handed to both the view model and the importer, so
        // whatever they launch becomes a child of the test coroutine, which is what the join at
        // the end waits for.
        val viewModel = PeopleViewModel(people, ContactImporter(people, MediaStorageHelper(dir.resolve("media")), this), this)

        // Maps each name to the id that createPerson reports through its callback; the
        // CompletableDeferred turns that callback into a suspension point, and the timeout keeps a
        // callback that never fires from hanging the test.
        val ids = listOf("Ville", "anna").associateWith { name ->
            val created = CompletableDeferred<String>()
            viewModel.createPerson(name) { created.complete(it) }
            withTimeout(10_000) { created.await() }
        }
        // rows holds null before the first load, hence the safe call; waiting for a size of 2
        // skips emissions made before both writes landed.
        val listed = withTimeout(10_000) { viewModel.rows.first { it?.size == 2 }!! }
        // The expected order shows that the sort ignores case: by plain character codes "Ville" (V
        // is 86) would come before "anna" (a is 97).
        assertEquals(listOf("anna", "Ville"), listed.map { it.person.title })

        viewModel.togglePersonSelection(ids.getValue("Ville"))
        viewModel.moveSelectedToTrash()
        val left = withTimeout(10_000) { viewModel.rows.first { it?.size == 1 }!! }
        assertEquals(listOf("anna"), left.map { it.person.title })
        assertEquals(emptySet(), viewModel.selectedPersonNoteIds.value)
        // The lists and the trashing's remaining writes end before the database closes.
        viewModel.viewModelScope.coroutineContext.job.cancelAndJoin()
        // Joins every coroutine the view model or importer launched on the test scope, so none of
        // them queries the database after close.
        coroutineContext.job.children.forEach { it.join() }
        db.close()
    }
}

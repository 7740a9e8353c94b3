/*
 * Tests the home view model against a real Room database and settings file in a fresh temporary
 * directory. Each test calls the view model's public methods and then waits on its flows, such as
 * treeRows, templates and favoriteNotes. Those flows update asynchronously, so every wait uses
 * first { } with a predicate under a 10 second timeout rather than reading a value once. The
 * fields are built in dependency order: settings feed the active space store, both feed the
 * repository, and all of them feed the view model. Teardown cancels the view model's scope first,
 * then closes the database, then deletes the directory.
 */
package com.fendato.presentation.home

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.database.RepeatingTemplateRowCreator
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.FavoriteNoteOrderStore
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.template.DefaultTemplateSeeder
import com.fendato.presentation.desktop.SidebarClickModifiers
import com.fendato.presentation.desktop.handleRowClick
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class HomeViewModelTest {
    /**
     * Every instance gets its own directory, so no test sees another test's notes or settings.
     */
    private val dir = Files.createTempDirectory("fendato_home_").toFile()
    /**
     * The database file sits inside dir, so deleteRecursively in teardown removes it along with
     * the settings file.
     */
    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    /**
     * The repository and the view model share this one store, so setActiveSpace in a test switches
     * the space for both.
     */
    private val spaces = ActiveSpaceStore(settings)
    private val repository = testNoteRepository(db, spaces)
    /**
     * The seeder and the row creator are built on the same repository and DAOs, so every part of
     * the view model reads and writes one database.
     */
    private val viewModel = HomeViewModel(
        repository, settings, spaces, FavoriteNoteOrderStore(settings, spaces),
        DefaultTemplateSeeder(repository, spaces, settings),
        RepeatingTemplateRowCreator(db.noteDao(), db.blockDao(), repository),
    )

    @AfterTest
    fun deleteFiles() {
        // The lists the view model keeps collected end before the database closes and its files go.
        runBlocking { viewModel.viewModelScope.coroutineContext.job.cancelAndJoin() }
        // The database closes only after the join above, when nothing still collects from it.
        db.close()
        dir.deleteRecursively()
    }

    /** Waits for the view model's first pass over the active space (it clears the selection, then seeds the templates), as a shown sidebar has had. */
    private suspend fun awaitSpaceShown() =
        withTimeout(10_000) { while (spaces.currentActiveSpaceId() !in settings.getSeededTemplateSpaceIds()) delay(10) }

    /**
     * Sets updatedAt equal to createdAt; with no folderId the note sits at the root.
     */
    private fun note(id: String, title: String, folderId: String? = null, createdAt: Long = 1L) =
        NoteMetadataEntity(id, title, folderId = folderId, createdAt = createdAt, updatedAt = createdAt)

    @Test
    fun noteCreatedInFolderShowsUnderTheOpenedFolder() = runBlocking {
        // The folder below is created through the view model in this space, and the tree is
        // expected to hold that folder alone.
        spaces.setActiveSpace("imported")
        viewModel.createFolderInParent(null, "Trips", expandParent = false)
        // single() makes the test fail if the first non-empty tree holds more than the new folder.
        val folder = withTimeout(10_000) { viewModel.treeRows.first { it.isNotEmpty() } }.single() as HomeItem.Folder

        val created = CompletableDeferred<String>()
        // The callback receives the new note id; the CompletableDeferred turns that callback into
        // a value the test can await.
        viewModel.createNoteInParent(folder.folder.folderId, navigateToNoteScreen = true, title = "Lisbon") { created.complete(it) }
        val noteId = withTimeout(10_000) { created.await() }

        // The test waits for exactly two rows, which means the note has been added under the
        // folder.
        val rows = withTimeout(10_000) { viewModel.treeRows.first { it.size == 2 } }
        assertEquals(listOf(folder.key, HomeItemKey.forNote(noteId)), rows.map { it.key })
        // Level 1 means the note is nested one step under the folder, not placed at the root.
        assertEquals(1, rows[1].level)
    }

    @Test
    fun noteMovedIntoAFolderFromItsMenuAndRenamedShowsThereUnderItsNewName() = runBlocking {
        repository.insertFolderInSpace(spaces.currentActiveSpaceId(), FolderEntity("f1", "Work", null, createdAt = 1L))
        repository.saveNote(note("n1", "Draft"), NoteContent(blocks = emptyList()))
        // The folder is expanded first so that its child shows as a row, and the level-1 wait
        // below can succeed.
        viewModel.toggleFolderExpansion("f1")

        // INSIDE on a folder key moves the note into that folder.
        viewModel.dropRow(HomeItemKey.forNote("n1"), HomeItemKey.forFolder("f1"), DropInsertPosition.INSIDE)
        // As a user would, rename once the move shows.
        withTimeout(10_000) { viewModel.treeRows.first { rows -> rows.any { it is HomeItem.Note && it.level == 1 } } }
        viewModel.renameNote("n1", "Plan")

        val rows = withTimeout(10_000) {
            viewModel.treeRows.first { rows -> rows.any { it is HomeItem.Note && it.level == 1 && it.note.title == "Plan" } }
        }
        assertEquals(listOf(HomeItemKey.forFolder("f1"), HomeItemKey.forNote("n1")), rows.map { it.key })
    }

    @Test
    fun deletingTheSelectionTrashesNotesAndFolderContents() = runBlocking {
        repository.insertFolderInSpace(spaces.currentActiveSpaceId(), FolderEntity("f1", "Old", null, createdAt = 1L))
        repository.saveNote(note("n1", "In folder", folderId = "f1"), NoteContent(blocks = emptyList()))
        repository.saveNote(note("n2", "At root"), NoteContent(blocks = emptyList()))
        repository.saveNote(note("n3", "Kept"), NoteContent(blocks = emptyList()))
        // The view model's first pass clears the selection, so selecting before it ends could be
        // wiped out.
        awaitSpaceShown()

        // Selecting folder f1 takes in its note n1; n3 is never selected, so the trash must reach
        // exactly n1 and n2.
        viewModel.toggleFolderSelection("f1")
        viewModel.toggleNoteSelection("n2")
        viewModel.deleteSelectedItems()

        val trashed = withTimeout(10_000) { repository.trashedNotes.first { it.size == 2 } }
        assertEquals(setOf("n1", "n2"), trashed.map { it.noteId }.toSet())
        // The folder itself goes too, not just its note.
        withTimeout(10_000) { repository.getAllFolders().first { it.isEmpty() } }
        assertEquals(emptySet(), viewModel.selectedNoteIds.value)
    }

    @Test
    fun treeFollowsTheChosenSort() = runBlocking {
        repository.saveNote(note("b", "Banana", createdAt = 3L), NoteContent(blocks = emptyList()))
        // The title is lowercase on purpose. Ascending order must give a, b, c, so the titles
        // compare without case. A plain String comparison would put "Banana" and "Cherry" before
        // "apple" and give b, c, a.
        repository.saveNote(note("a", "apple", createdAt = 1L), NoteContent(blocks = emptyList()))
        repository.saveNote(note("c", "Cherry", createdAt = 2L), NoteContent(blocks = emptyList()))

        viewModel.setSortType(SortType.TITLE)
        viewModel.setSortOrder(SortOrder.ASCENDING)
        val byTitle = withTimeout(10_000) { viewModel.treeRows.first { rows -> rows.map { it.key } == listOf("a", "b", "c").map(HomeItemKey::forNote) } }
        assertEquals(3, byTitle.size)

        // The createdAt values are b=3, c=2 and a=1, so newest first gives b, c, a.
        viewModel.setSortType(SortType.CREATED)
        viewModel.setSortOrder(SortOrder.DESCENDING)
        val byCreated = withTimeout(10_000) { viewModel.treeRows.first { rows -> rows.map { it.key } == listOf("b", "c", "a").map(HomeItemKey::forNote) } }
        assertEquals(3, byCreated.size)
    }


    @Test
    fun noteSavedAsTemplateIsFoundMakesNewNotesAndIsDeleted() = runBlocking {
        val saved = CompletableDeferred<String>()
        // The callback receives the id of the new template.
        viewModel.saveAsTemplate("Expedition", NoteContent(blocks = listOf(CheckboxBlock("b1", "Tent")))) { saved.complete(it) }
        val templateId = withTimeout(10_000) { saved.await() }
        // "expedi" matches "Expedition" regardless of case; the wait needs the list to hold only
        // this template, so the query must filter out any others.
        viewModel.updateTemplateSearchQuery("expedi")
        withTimeout(10_000) { viewModel.templates.first { list -> list.map { it.noteId } == listOf(templateId) } }

        val created = CompletableDeferred<String>()
        // The new note should copy both the template's block and its title, as the checks below
        // show.
        viewModel.createNoteFromTemplate(templateId, null, navigateToNoteScreen = true) { created.complete(it) }
        val noteId = withTimeout(10_000) { created.await() }
        val block = repository.getNoteContent(noteId)?.blocks?.single() as CheckboxBlock
        assertEquals("Tent", block.text)
        assertEquals("Expedition", repository.getNoteById(noteId)?.title)

        viewModel.deleteTemplate(templateId)
        // After deletion, the search result must drain to empty.
        assertEquals(emptyList(), withTimeout(10_000) { viewModel.templates.first { it.isEmpty() } })
    }

    @Test
    fun defaultTemplatesGoOnlyIntoASpaceThatHoldsNone() = runBlocking {
        // The sidebar seeds each space it is switched to; a backup import's space holds its notes by then.
        repository.saveNoteInSpace("imported", note("t1", "Packing list").copy(isTemplate = true), NoteContent(blocks = emptyList()))
        // By this point "imported" already holds the template t1, so the first pass over it must
        // not add the defaults.
        spaces.setActiveSpace("imported")
        awaitSpaceShown()
        assertEquals(listOf("Packing list"), repository.getAllTemplates().first().map { it.title })

        // A space with no templates should get exactly the two defaults.
        spaces.setActiveSpace("empty")
        val seeded = withTimeout(10_000) { repository.getAllTemplates().first { it.size == 2 } }
        assertEquals(listOf("Meeting notes", "Weekly plan"), seeded.map { it.title }.sorted())
    }

    @Test
    fun rowDroppedBeforeAnotherKeepsThatPlaceInTheManualOrder() = runBlocking {
        // Edited a, then b, then c: only the title order shows a, b, c, not the newest-first one before it.
        listOf("a", "b", "c").forEachIndexed { index, id ->
            repository.saveNote(note(id, id.uppercase(), createdAt = index + 1L), NoteContent(blocks = emptyList()))
        }
        viewModel.setSortType(SortType.TITLE)
        viewModel.setSortOrder(SortOrder.ASCENDING)
        withTimeout(10_000) { viewModel.treeRows.first { rows -> rows.map { it.key } == listOf("a", "b", "c").map(HomeItemKey::forNote) } }

        // Under TITLE sort, dropping c before a must give c, a, b, which no automatic order gives,
        // and must switch the sort type to MANUAL.
        viewModel.dropRow(HomeItemKey.forNote("c"), HomeItemKey.forNote("a"), DropInsertPosition.BEFORE)
        withTimeout(10_000) { viewModel.treeRows.first { rows -> rows.map { it.key } == listOf("c", "a", "b").map(HomeItemKey::forNote) } }
        assertEquals(SortType.MANUAL, viewModel.sortType.value)
    }

    @Test
    fun favouriteDraggedAboveAnotherStaysThere() = runBlocking {
        listOf("a", "b").forEach { repository.saveNote(note(it, it), NoteContent(blocks = emptyList())) }
        viewModel.setNotesFavorite(setOf("a", "b"), true)
        // order is whatever the favourites list shows first; the test only relies on its two ids.
        val order = withTimeout(10_000) { viewModel.favoriteNotes.first { it.size == 2 } }.map { it.noteId }

        // Putting the second favourite before the first reverses a two-item list, which is what
        // the wait below looks for.
        viewModel.reorderFavoriteNotes(order[1], order[0], insertBefore = true, currentOrder = order)
        val reordered = withTimeout(10_000) { viewModel.favoriteNotes.first { notes -> notes.map { it.noteId } == order.reversed() } }
        assertEquals(2, reordered.size)
    }
    @Test
    fun shiftClickSelectsTheRowsFromTheAnchor() = runBlocking {
        // The first pass clears the selection, so the clicks must come after it.
        awaitSpaceShown()
        val rows = listOf("a", "b", "c", "d").map { HomeItem.Note(note(it, it)) }
        val anchor = mutableStateOf<String?>(null)
        var opened = 0
        // A plain click on b opens it once and makes b the anchor.
        handleRowClick(viewModel, false, anchor, rows, rows[1].key, SidebarClickModifiers(false, false)) { opened++ }
        // The shift click on d extends the selection from the anchor b to d. It opens nothing, so
        // opened stays at 1.
        handleRowClick(viewModel, false, anchor, rows, rows[3].key, SidebarClickModifiers(false, true)) { opened++ }

        assertEquals(1, opened)
        assertEquals(setOf("b", "c", "d"), viewModel.selectedNoteIds.value)
    }
}

/*
 * Tests NoteRepositoryImpl over a real database file in a temporary directory. Notes are saved
 * through the repository, and most tests clear its caches first so reads come from the database.
 * They cover folders, favourites, trash and restore, daily notes, merging a backup into a daily
 * note, and removal from the note index. Rows are checked directly through the DAOs where the
 * repository hides them, such as blocks marked deleted.
 */
package com.fendato.domain.repository

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.database.FendatoDatabase
import com.fendato.domain.ai.HashedTextEmbedder
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlockSerializer
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.space.ActiveSpaceStore
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class NoteRepositoryImplTest {
    private val dir = Files.createTempDirectory("fendato_repo_").toFile()

    @AfterTest
    fun deleteFiles() {
        dir.deleteRecursively()
    }

    /**
     * The space every test note is saved in; the repository is built with its own
     * ActiveSpaceStore.
     */
    private val space = "00000000-0000-0000-0000-000000000001"

    /**
     * Each call builds a repository over the given database, reading settings from a file in the
     * test's directory.
     */
    private fun repository(db: AppDatabase) =
        testNoteRepository(db, ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties"))))

    @Test
    fun noteInFolderIsSavedReadBackFavouritedTrashedAndRestored() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val repository = repository(db)
        // The folder is created in the same space as the note saved into it below.
        repository.insertFolderInSpace(space, FolderEntity("f1", "Trips", null, createdAt = 1L))
        val note = NoteMetadataEntity("n1", "Lisbon", null, "f1", false, null, 1L, 2L, "", spaceId = space)
        // A checkbox with a reminder counts as a task, so b2 is expected in the task list and b1
        // is not.
        val blocks = listOf(TextBlock("b1", text = "Pack light"), CheckboxBlock("b2", text = "Book flight", reminderTimestamp = 1_800_000_000_000L))
        repository.saveNote(note, NoteContent(blocks = blocks))

        // Read back from the database, not the cache.
        repository.clearCaches()
        assertEquals(blocks, repository.getNoteContent("n1")?.blocks)
        assertEquals(listOf("n1"), repository.getNotesInFolder("f1").first().map { it.noteId })
        // Of the two blocks, only the checkbox shows up as a task.
        assertEquals(listOf("b2"), repository.getAllTasksFlow().first().map { it.blockId })

        repository.addNoteToFavorites("n1")
        assertTrue(repository.getNoteById("n1")!!.isFavorite)

        // A note is trashed by saving its metadata with trashedAt set; it then leaves both the
        // note list and the task list.
        repository.saveNote(repository.getNoteById("n1")!!.copy(trashedAt = 5L), repository.getNoteContent("n1")!!)
        assertEquals(listOf("n1"), repository.trashedNotes.first().map { it.noteId })
        assertTrue(repository.getAllNotes().first().isEmpty())
        assertTrue(repository.getAllTasksFlow().first().isEmpty())

        // Restoring clears trashedAt and keeps the folder, so the note shows in the list again.
        repository.restoreNote("n1")
        val restored = repository.getNoteById("n1")!!
        assertNull(restored.trashedAt)
        assertEquals("f1", restored.folderId)
        assertEquals(listOf("n1"), repository.getAllNotes().first().map { it.noteId })
        db.close()
    }

    @Test
    fun blockLeftOutOfASaveIsKeptAsDeletedRowAndNotReadBack() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val repository = repository(db)
        // The second save leaves out block a.
        repository.saveDailyNote("2026-12-15", NoteContent(blocks = listOf(TextBlock("a", text = "one"), TextBlock("b", text = "two"))))
        repository.saveDailyNote("2026-12-15", NoteContent(blocks = listOf(TextBlock("b", text = "two"))))

        repository.clearCaches()
        assertEquals(listOf("b"), repository.getDailyNote("2026-12-15")?.blocks?.map { it.id })
        val noteId = repository.getDailyNoteMetadata("2026-12-15")!!.noteId
        // Block a stays as a row marked deleted and b as a live one; sorting by id keeps the check
        // apart from the DAO's row order.
        assertEquals(listOf("a" to true, "b" to false), db.blockDao().getAllBlocksForNoteIncludingDeleted(noteId).map { it.blockId to it.isDeleted }.sortedBy { it.first })
        db.close()
    }

    @Test
    fun dailyNoteSavedThroughTheGeneralSavePathIsReadBackByItsDate() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val repository = repository(db)
        // The daily note is loaded once, so its content is cached before the general save.
        repository.saveDailyNote("2026-12-15", NoteContent(blocks = listOf(TextBlock("a", text = "one"))))
        repository.getDailyNote("2026-12-15")
        val changed = NoteContent(blocks = listOf(TextBlock("a", text = "two")))
        repository.saveNote(repository.getDailyNoteMetadata("2026-12-15")!!, changed)

        // The date lookup returns the new content, so the general save also updated what is held
        // by date.
        assertEquals(changed, repository.getDailyNote("2026-12-15"))
        db.close()
    }

    @Test
    fun backupMergedIntoADailyNoteLeavesItsRemovedBlocksOut() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val repository = repository(db)
        repository.saveDailyNote("2026-12-15", NoteContent(blocks = listOf(TextBlock("a", text = "one"), TextBlock("b", text = "two"))))
        repository.saveDailyNote("2026-12-15", NoteContent(blocks = listOf(TextBlock("b", text = "two"))))
        // A backup note with its own id, the same date and the account space; its block c is new.
        val backup = NoteMetadataEntity("old", "", isDaily = true, dateString = "2026-12-15", createdAt = 1L, updatedAt = 2L, spaceId = "account")
        val added = NoteBlockEntity("c", "old", 0, Json.encodeToString(NoteBlockSerializer, TextBlock("c", text = "three")), 3L)
        // After the merge the daily note holds b and c, so a, removed earlier, does not come back,
        // and the snippet joins the texts as "two three".
        repository.mergeBackupNotesIntoAccountWhileSyncLockHeld(listOf(added), listOf(backup))

        assertEquals(listOf("b", "c"), repository.getDailyNote("2026-12-15")?.blocks?.map { it.id })
        assertEquals("two three", repository.getDailyNoteMetadata("2026-12-15")?.snippet)
        db.close()
    }

    @Test
    fun noteDeletedForeverIsNoLongerFoundInTheNoteIndex() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        // The note index sits in an in-memory SQLDelight database with its schema made at once,
        // closed at the end of the test.
        val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { FendatoDatabase.Schema.create(it) }
        val indexer = NoteIndexer(lazy { HashedTextEmbedder() }, FendatoDatabase(driver).vectorStoreQueries)
        val repository = testNoteRepository(db, ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties"))), indexer)
        val note = NoteMetadataEntity("n1", "Zebra", null, null, false, null, 1L, 2L, "", spaceId = space)
        val content = NoteContent(blocks = listOf(TextBlock("b1", text = "zebra stripes")))
        repository.saveNote(note, content)
        // Saving does not index here, so the note is indexed explicitly before it is deleted.
        repository.indexNote(note, content)

        repository.deleteNote("n1", "")
        // After deleteNote, a search for the note's exact text in its space finds nothing.
        assertEquals(emptyList(), indexer.search("zebra stripes", listOf(space), limit = 1).map { it.noteId })
        db.close()
        driver.close()
    }
}

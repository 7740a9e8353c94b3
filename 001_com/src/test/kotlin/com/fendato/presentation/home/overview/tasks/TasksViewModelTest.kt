/*
 * Tests TasksViewModel over several notes, using a real Room database and repository. An in-memory
 * ReminderScheduler records the timestamps scheduled for each block id. saveNoteWithTasks both
 * saves and indexes a note. Each test calls loadAllTasks, waits for visibleBlocks to reach the
 * expected size, and then acts. Writes may land after the list changes, so the stored note is
 * polled with eventually. Teardown cancels the view model's scope before the database closes.
 */
package com.fendato.presentation.home.overview.tasks

import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class TasksViewModelTest {
    private val dir = Files.createTempDirectory("fendato_tasks_").toFile()
    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    private val spaces = ActiveSpaceStore(settings)
    private val repository = testNoteRepository(db, spaces)
    /**
     * Block id to scheduled timestamp: schedule adds or overwrites an entry, and cancel removes
     * it.
     */
    private val scheduled = mutableMapOf<String, Long>()
    /**
     * Built as a field, so every test gets a fresh view model over the fresh database.
     */
    private val viewModel = TasksViewModel(
        repository,
        object : ReminderScheduler {
            override fun schedule(blockId: String, noteTitle: String, text: String, timestamp: Long) {
                scheduled[blockId] = timestamp
            }
            override fun cancel(blockId: String) {
                scheduled.remove(blockId)
            }
        },
        SpaceRepository(db.spaceDao(), spaces),
    )

    @AfterTest
    fun close() {
        // The lists the view model follows end before the database closes (a query on a closed database crashes the JVM).
        runBlocking { viewModel.viewModelScope.coroutineContext.job.cancelAndJoin() }
        db.close()
        dir.deleteRecursively()
    }

    private suspend fun saveNoteWithTasks(noteId: String, title: String, vararg tasks: CheckboxBlock) {
        val meta = NoteMetadataEntity(noteId = noteId, title = title, createdAt = 1L, updatedAt = 1L)
        repository.saveNote(meta, NoteContent(blocks = tasks.toList()))
        // The same metadata and content are passed to both saveNote and indexNote.
        repository.indexNote(meta, NoteContent(blocks = tasks.toList()))
    }

    /**
     * Reads every 20 ms until the condition holds, then returns that value, failing after ten
     * seconds. read cannot suspend, so callers wrap repository calls in runBlocking.
     */
    private suspend fun <T> eventually(read: () -> T, until: (T) -> Boolean): T = withTimeout(10_000) {
        var value = read()
        while (!until(value)) {
            delay(20)
            value = read()
        }
        value
    }

    @Test
    fun tasksOfEveryNoteAreListedWithTheirNoteHeading() = runBlocking {
        saveNoteWithTasks("n1", "Groceries", CheckboxBlock("a", "Milk"))
        saveNoteWithTasks("n2", "Work", CheckboxBlock("b", "Report"), CheckboxBlock("c", "Old", isChecked = true))
        // A template's tick-boxes are no tasks.
        val template = NoteMetadataEntity(noteId = "t", title = "Weekly plan", createdAt = 1L, updatedAt = 1L, isTemplate = true)
        repository.saveNote(template, NoteContent(blocks = listOf(CheckboxBlock("d", "Plan"))))
        viewModel.loadAllTasks()
        // Open tasks only: "Milk" and "Report" are shown, while the checked "Old" and the
        // template's "Plan" are not.
        val shown = viewModel.visibleBlocks.first { it.size >= 2 }
        assertEquals(setOf("Milk", "Report"), shown.map { (it as CheckboxBlock).text }.toSet())
        // Headings are keyed by note id, so n2 maps to the title "Work".
        assertEquals("Work", viewModel.noteHeadingsById.first { it.size == 2 }["n2"])
        viewModel.toggleCompletedView()
        // The completed view lists only the checked task, c.
        assertEquals(listOf("c"), viewModel.visibleBlocks.first { it.size == 1 }.map { it.id })
    }

    @Test
    fun checkingATaskMovesItToCompletedAndSavesItInItsNote() = runBlocking {
        saveNoteWithTasks("n1", "Groceries", CheckboxBlock("a", "Milk"))
        viewModel.loadAllTasks()
        viewModel.visibleBlocks.first { it.size == 1 }
        viewModel.toggleCheckbox("a", true)
        // A checked task leaves the open list first, and the save into its note follows.
        withTimeout(10_000) { viewModel.visibleBlocks.first { it.isEmpty() } }
        val saved = eventually({ runBlocking { repository.getNoteContent("n1") } }) { content ->
            (content?.blocks?.single() as? CheckboxBlock)?.isChecked == true
        }
        // Checking the task keeps its text.
        assertEquals("Milk", (saved?.blocks?.single() as CheckboxBlock).text)
    }

    @Test
    fun settingAReminderSavesItAndSchedulesIt() = runBlocking {
        saveNoteWithTasks("n1", "Groceries", CheckboxBlock("a", "Milk"))
        viewModel.loadAllTasks()
        viewModel.visibleBlocks.first { it.size == 1 }
        // One hour after now (3,600,000 ms), so the reminder lies in the future.
        val inAnHour = System.currentTimeMillis() + 3_600_000
        viewModel.updateReminder("a", inAnHour, null, null, null)
        // Scheduling is the last visible step, so the saved block is read only after it happens.
        eventually({ scheduled["a"] }) { it != null }
        val saved = runBlocking { repository.getNoteContent("n1") }?.blocks?.single() as CheckboxBlock
        assertEquals(inAnHour, saved.reminderTimestamp)
    }

    @Test
    fun selectedTaskIsDeletedFromItsNote() = runBlocking {
        saveNoteWithTasks("n1", "Groceries", CheckboxBlock("a", "Milk"), CheckboxBlock("b", "Eggs"))
        viewModel.loadAllTasks()
        viewModel.visibleBlocks.first { it.size == 2 }
        viewModel.toggleSelection("a")
        // Only the selected block, a, is deleted.
        viewModel.deleteSelectedBlocks()
        assertEquals(listOf("b"), withTimeout(10_000) { viewModel.visibleBlocks.first { it.size == 1 } }.map { it.id })
        eventually({ runBlocking { repository.getNoteContent("n1") } }) { content ->
            content?.blocks?.none { it.id == "a" && !it.isDeleted } == true
        }
        // runBlocking, and so the test function, returns Unit rather than eventually's value.
        Unit
    }

    @Test
    fun editedTaskTextIsSavedIntoItsNote() = runBlocking {
        saveNoteWithTasks("n1", "Groceries", CheckboxBlock("a", "Milk"))
        viewModel.loadAllTasks()
        viewModel.visibleBlocks.first { it.size == 1 }
        viewModel.updateBlockText("a", "Oat milk")
        // The list updates with the new text before the save is checked.
        withTimeout(10_000) { viewModel.visibleBlocks.first { (it.single() as CheckboxBlock).text == "Oat milk" } }
        eventually({ runBlocking { repository.getNoteContent("n1") } }) { content ->
            (content?.blocks?.single() as? CheckboxBlock)?.text == "Oat milk"
        }
        Unit
    }
}

/*
 * Tests reminder scheduling twice: DesktopReminderScheduler firing in real time, and
 * ReminderRescheduler rebuilding schedules from tasks stored in the database. The first test waits
 * on a CompletableDeferred that the show callback completes. The second saves a note through the
 * repository, then records what the rescheduler asks a ReminderScheduler to do.
 */
package com.fendato.domain.reminders

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class RemindersTest {
    private val dir = Files.createTempDirectory("fendato_reminders_").toFile()

    @AfterTest
    fun deleteFiles() {
        dir.deleteRecursively()
    }

    @Test
    fun taskReminderFiresAtItsTime() = runBlocking {
        val fired = CompletableDeferred<Pair<String, Long>>()
        // The scheduler runs in the test's scope; the callback ignores its second argument and
        // records the block id, text and firing time.
        val scheduler = DesktopReminderScheduler(this) { blockId, _, text ->
            fired.complete("$blockId $text" to System.currentTimeMillis())
        }
        // Due 300 ms from now, so the wait is short but the cancel below comes first.
        val at = System.currentTimeMillis() + 300
        scheduler.schedule("b1", "Daily note", "Call Anna", at)
        scheduler.schedule("b2", "Daily note", "Cancelled", at)
        // b2 is cancelled before it is due, so the first firing should be b1.
        scheduler.cancel("b2")
        val (shown, shownAt) = withTimeout(5_000) { fired.await() }
        assertEquals("b1 Call Anna", shown)
        // The reminder fires at or after its time, never early.
        assert(shownAt >= at)
    }

    @Test
    fun remindersAreScheduledAgainFromStoredTasksAfterRestart() = runBlocking {
        val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
        val repository = testNoteRepository(db, ActiveSpaceStore(SettingsManager(dir.resolve("settings.properties"))))
        val now = System.currentTimeMillis()
        val note = NoteMetadataEntity("n1", "Errands", null, null, false, null, 1L, 2L, "", spaceId = "00000000-0000-0000-0000-000000000001")
        // Three tasks: an open one due in an hour, one due an hour ago, and a checked one due in
        // an hour.
        val blocks = listOf(
            CheckboxBlock("soon", text = "Buy milk", reminderTimestamp = now + 3_600_000),
            CheckboxBlock("past", text = "Old", reminderTimestamp = now - 3_600_000),
            CheckboxBlock("done", text = "Done", isChecked = true, reminderTimestamp = now + 3_600_000),
        )
        repository.saveNote(note, NoteContent(blocks = blocks))

        val scheduled = mutableMapOf<String, Long>()
        // Holds the schedule in a map keyed by block id, so cancel removes entries and a second
        // schedule call replaces one.
        val recording = object : ReminderScheduler {
            override fun schedule(blockId: String, noteTitle: String, text: String, timestamp: Long) {
                scheduled[blockId] = timestamp
            }
            override fun cancel(blockId: String) {
                scheduled.remove(blockId)
            }
        }
        // Reads tasks back through the task, exception and note DAOs and schedules from them, as
        // after a restart.
        ReminderRescheduler(db.calendarTaskDao(), db.calendarEventExceptionDao(), db.noteDao(), recording)
            .rescheduleUpcomingReminders()
        // Only the open future task is scheduled; the past one and the checked one are left out.
        assertEquals(mapOf("soon" to now + 3_600_000), scheduled)
        db.close()
    }
}

/*
 * Integration tests for the Room database on a real SQLite file. The tests cover round trips of
 * notes, blocks and tasks, cascading delete of blocks, the stored identity hash and schema
 * validation, flow re-emission after a write, and rollback inside inOneTransaction. Every test
 * opens the database through the same builder the app uses, and closes it before the files are
 * deleted.
 */
package com.fendato.data.local.room

import androidx.room.useReaderConnection
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.TaskSource
import com.fendato.data.local.room.entity.toRecurrenceRule
import com.fendato.domain.model.RecurrenceFrequency
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.datetime.DayOfWeek

class AppDatabaseTest {
    /**
     * The temp file is deleted right away so only a unique path remains, and Room creates the
     * database file from scratch.
     */
    private val file = File.createTempFile("fendato_test_", ".db").also { it.delete() }

    @AfterTest
    fun deleteFiles() {
        // Deletes the database together with the journal, WAL and shared-memory files SQLite may
        // leave beside it.
        listOf("", "-journal", "-wal", "-shm").forEach { File(file.path + it).delete() }
    }

    /**
     * Each call builds a new database on the same file, which lets a test reopen it and check what
     * persisted.
     */
    private fun open(): AppDatabase = getRoomDatabase(getDatabaseBuilder(file.absolutePath))

    private val note = NoteMetadataEntity(
        "n1", "Trip", null, null, false, null, 1L, 2L, "note_n1.json", spaceId = "account",
    )

    @Test
    fun noteBlocksAndTaskAreWrittenAndReadBack() = runBlocking {
        val db = open()
        db.noteDao().insertOrUpdateMetadata(note)
        // The blocks are inserted in reverse, with b2 (position 1) before b1 (position 0). The
        // read-back order checked below is therefore not simply insertion order.
        val blocks = listOf(
            NoteBlockEntity("b2", "n1", 1, """{"type":"text"}"""),
            NoteBlockEntity("b1", "n1", 0, """{"type":"checkbox"}"""),
        )
        db.blockDao().insertOrUpdateBlocks(blocks)
        // The task shares its id with block b1. The days string "1,5" must map to MONDAY and
        // FRIDAY, as checked below.
        val task = CalendarTaskEntity(
            "b1", "n1", "Pack", false, "2026-12-20", null, TaskSource.NOTE,
            recurrenceFrequency = RecurrenceFrequency.WEEKLY, recurrenceDaysOfWeek = "1,5", spaceId = "account",
        )
        db.calendarTaskDao().upsertTasks(listOf(task))

        assertEquals(note, db.noteDao().getNoteById("n1"))
        assertEquals(listOf("b1", "b2"), db.blockDao().getAllBlocksForNoteIncludingDeleted("n1").map { it.blockId })
        val readTask = db.calendarTaskDao().getTaskById("b1")
        assertEquals(task, readTask)
        assertEquals(setOf(DayOfWeek.MONDAY, DayOfWeek.FRIDAY), readTask?.toRecurrenceRule()?.daysOfWeek)

        // Updating the note must not cascade its blocks away; deleting it must.
        db.noteDao().insertOrUpdateMetadata(note.copy(title = "Trip 2"))
        assertEquals(2, db.blockDao().getAllBlocksForNoteIncludingDeleted("n1").size)
        db.noteDao().deleteNote(note)
        // Deleting the note must remove all of its blocks, taking the count from 2 to 0.
        assertTrue(db.blockDao().getAllBlocksForNoteIncludingDeleted("n1").isEmpty())
        db.close()
    }

    @Test
    fun fileCarriesTheDelegateHashAndPassesItsSchemaCheck() = runBlocking {
        val db = open()
        // Room keeps its schema identity hash in room_master_table, in the row with id 42.
        val hash = db.useReaderConnection { connection ->
            connection.usePrepared("SELECT identity_hash FROM room_master_table WHERE id = 42") {
                it.step()
                it.getText(0)
            }
        }
        // The hash is derived from the schema, so any entity or table change alters it and this
        // expected value must be updated.
        assertEquals("f4005e84d8d279d007f18f96680a2bb1", hash)
        db.close()

        // Reopening checks the stored hash against the delegate's.
        val reopened = open()
        // This query succeeds only if reopening passed Room's hash check; a missing id returns
        // null.
        assertNull(reopened.noteDao().getNoteById("missing"))
        reopened.close()

        // A raw driver connection bypasses Room. Its schema validation compares the file's actual
        // tables with those the delegate expects, and on failure expectedFoundMsg becomes the
        // assertion message.
        val connection = BundledSQLiteDriver().open(file.absolutePath)
        try {
            val result = AppDatabaseOpenDelegate(AppDatabase_Impl()).onValidateSchema(connection)
            assertTrue(result.isValid, result.expectedFoundMsg)
        } finally {
            connection.close()
        }
    }

    @Test
    fun anObservedNoteEmitsAgainAfterAWrite() = runBlocking {
        val db = open()
        // With an unlimited buffer, send inside the collector never suspends, so emissions cannot
        // be lost or stall the watcher.
        val seen = Channel<NoteMetadataEntity?>(Channel.UNLIMITED)
        val watcher = launch { db.noteDao().observeNoteById("n1").collect { seen.send(it) } }
        withTimeout(5_000) {
            // The first emission is null because note n1 does not exist yet.
            assertNull(seen.receive())
            db.noteDao().insertOrUpdateMetadata(note)
            // A repeated empty result may come first; the note must follow.
            var next = seen.receive()
            while (next == null) next = seen.receive()
            assertEquals(note, next)
        }
        watcher.cancel()
        db.close()
    }

    @Test
    fun aThrowInsideOneTransactionRollsEveryWriteBack() = runBlocking {
        val db = open()
        // error throws IllegalStateException inside the transaction. Both earlier writes must roll
        // back, so the note is missing afterwards.
        assertFailsWith<IllegalStateException> {
            inOneTransaction(db) {
                db.noteDao().insertOrUpdateMetadata(note)
                db.blockDao().insertOrUpdateBlocks(listOf(NoteBlockEntity("b1", "n1", 0, "{}")))
                error("fail")
            }
        }
        assertNull(db.noteDao().getNoteById("n1"))
        db.close()
    }
}

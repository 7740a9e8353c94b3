/*
 * Exercises CanvasRepositoryImpl on a real Room database file, with one canvas note holding two
 * nodes, an edge between them and a pen stroke. One test checks three things: saves survive
 * closing and reopening the database, a later partial save changes only the items it carries, and
 * the first save bumps the note's updatedAt. The other test checks that remote content is written
 * only where it is newer than the local rows. Each test opens its own connection through open and
 * closes it before it ends.
 */
package com.fendato.domain.canvas

import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasNodeShape
import com.fendato.data.local.room.entity.CanvasSide
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking

class CanvasRepositoryImplTest {
    /**
     * createTempFile only reserves a unique path. The file is deleted at once so that Room creates
     * the database itself at that path.
     */
    private val file = File.createTempFile("fendato_canvas_", ".db").also { it.delete() }

    @AfterTest
    fun deleteFiles() {
        // Removes the database and the side files SQLite can leave beside it; the empty suffix
        // stands for the main file.
        listOf("", "-journal", "-wal", "-shm").forEach { File(file.path + it).delete() }
    }

    private val note = NoteMetadataEntity("c1", "Board", null, null, false, null, 1L, 2L, "c1.json", kind = NoteKind.CANVAS)
    private val box = CanvasNodeEntity("a", "c1", 10f, 20f, 200f, 100f, "Hello", 5L, 5L, shape = CanvasNodeShape.DIAMOND)
    private val other = CanvasNodeEntity("b", "c1", 400f, 20f, 200f, 100f, "World", 6L, 6L)
    /**
     * The edge joins node a's right side to node b's left side.
     */
    private val edge = CanvasEdgeEntity("e", "c1", "a", CanvasSide.RIGHT, "b", CanvasSide.LEFT, 7L, 7L, label = "next")
    private val stroke = CanvasStrokeEntity("s", "c1", CanvasStrokeTool.PEN, 1f, 2f, "[[0.0,0.0,0.5],[3.0,4.0]]", 3f, 8L, 8L, color = "red")

    private fun open(): AppDatabase = getRoomDatabase(getDatabaseBuilder(file.absolutePath))

    @Test
    fun savedNodesEdgesAndStrokesAreThereAfterReopening() = runBlocking {
        val db = open()
        db.noteDao().insertOrUpdateMetadata(note)
        CanvasRepositoryImpl(db.canvasDao(), db.noteDao())
            .saveChanges("c1", CanvasContent(listOf(box, other), listOf(edge), listOf(stroke)))
        // A later save of one soft-deleted stroke leaves the rest as they were.
        CanvasRepositoryImpl(db.canvasDao(), db.noteDao())
            .saveChanges("c1", CanvasContent(strokes = listOf(stroke.copy(isDeleted = true, updatedAt = 9L))), touchNote = false)
        // Closing and reopening shows that the rows are read from disk, not from the first
        // connection.
        db.close()

        val reopened = open()
        val repository = CanvasRepositoryImpl(reopened.canvasDao(), reopened.noteDao())
        // loadCanvasIncludingDeleted keeps soft-deleted items, so the stroke comes back with
        // isDeleted set and updatedAt 9, while liveOnly drops it.
        val loaded = repository.loadCanvasIncludingDeleted("c1")
        assertEquals(CanvasContent(listOf(box, other), listOf(edge), listOf(stroke.copy(isDeleted = true, updatedAt = 9L))), loaded)
        assertTrue(loaded.liveOnly().strokes.isEmpty())
        // The first save touched the note so lists and sync see the edit.
        assertTrue(reopened.noteDao().getNoteById("c1")!!.updatedAt > note.updatedAt)
        reopened.close()
    }

    @Test
    fun aRemoteCanvasWritesOnlyItemsNewerThanTheLocalOnes() = runBlocking {
        val db = open()
        db.noteDao().insertOrUpdateMetadata(note)
        val repository = CanvasRepositoryImpl(db.canvasDao(), db.noteDao())
        // With touchNote = false the note's metadata is left alone; the stored node now has
        // updatedAt 5.
        repository.saveChanges("c1", CanvasContent(nodes = listOf(box)), touchNote = false)

        val stale = box.copy(text = "old", updatedAt = 4L)
        // The remote node has updatedAt 4, older than the local 5, so nothing is written and the
        // call returns false.
        assertFalse(repository.applyRemoteCanvasWhileSyncLockHeld("c1", CanvasContent(nodes = listOf(stale))))
        val newer = box.copy(text = "new", shape = CanvasNodeShape.CIRCLE, updatedAt = 50L)
        // At updatedAt 50 the node beats the local 5, and the edge, which has no local copy, is
        // stored too, so the call returns true.
        assertTrue(repository.applyRemoteCanvasWhileSyncLockHeld("c1", CanvasContent(nodes = listOf(newer), edges = listOf(edge))))

        val loaded = repository.loadCanvasIncludingDeleted("c1")
        // The newer node wins whole, its shape included.
        assertEquals(listOf(newer), loaded.nodes)
        assertEquals(listOf(edge), loaded.edges)
        db.close()
    }
}

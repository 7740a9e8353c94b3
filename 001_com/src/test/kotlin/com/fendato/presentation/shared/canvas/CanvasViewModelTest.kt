/*
 * Runs the canvas view model inside the program's full Koin graph, started on a temporary data
 * directory. Each test saves a canvas note and loads it into a view model. It then makes edits
 * through the view model and reads the stored canvas back after flushing pending saves. Every view
 * model is recorded when taken so that stop can cancel their scopes before the database closes. A
 * restart is simulated by calling stop and then start on the same directory. The tests cover
 * strokes, text, shapes, edges, images, undo and redo, trashing, settings kept across a restart,
 * and canvases embedded in notes.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.room.AppDatabase
import com.fendato.data.local.room.entity.CanvasNodeShape
import com.fendato.data.local.room.entity.CanvasNodeType
import com.fendato.data.local.room.entity.CanvasSide
import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.di.desktopModule
import com.fendato.di.sharedModule
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasLineStyle
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.canvas.CanvasStrokePoint
import com.fendato.domain.canvas.CanvasStrokeStyle
import com.fendato.domain.canvas.CanvasViewPosition
import com.fendato.domain.canvas.isEmbeddedCanvas
import com.fendato.domain.model.CanvasBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.NoteRepository
import com.fendato.presentation.home.note.NoteEditorViewModel
import java.awt.image.BufferedImage
import java.nio.file.Files
import javax.imageio.ImageIO
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class CanvasViewModelTest {
    private val dir = Files.createTempDirectory("fendato_canvas_vm_").toFile()
    /**
     * Field initialisers run in order, so the data directory is set before start builds the graph
     * below; swapping these two lines would start Koin elsewhere.
     */
    private val previousDataDir = System.setProperty("fendato.dataDir", dir.absolutePath)
    /**
     * var, so the restart test can replace the graph.
     */
    private var koin = start()

    /** Starts the program's modules on [dir], as DesktopMain does. */
    private fun start(): Koin = startKoin { modules(sharedModule, desktopModule) }.koin

    /** The view models taken, whose lists end before the database closes (a query on a closed database crashes the JVM). */
    private val viewModels = mutableListOf<ViewModel>()

    /**
     * reified lets koin.get resolve T by type; every view model taken this way is recorded for
     * stop.
     */
    private inline fun <reified T : ViewModel> takeViewModel(): T = koin.get<T>().also { viewModels += it }

    /**
     * Called by closeAndDelete and by the restart test; it cancels and joins each recorded scope
     * first, then closes the database, then stops Koin.
     */
    private fun stop() {
        // Scopes already cancelled by an earlier stop return at once, so a second stop is harmless
        // for them.
        runBlocking { viewModels.forEach { it.viewModelScope.coroutineContext.job.cancelAndJoin() } }
        koin.get<AppDatabase>().close()
        stopKoin()
    }

    @AfterTest
    fun closeAndDelete() {
        stop()
        if (previousDataDir == null) System.clearProperty("fendato.dataDir") else System.setProperty("fendato.dataDir", previousDataDir)
        dir.deleteRecursively()
    }

    /** A canvas note opened in the view model as the canvas screen opens it. */
    private fun openedCanvas(noteId: String = "board"): CanvasViewModel = runBlocking {
        // A note of kind CANVAS with no blocks is what the canvas screen opens.
        koin.get<NoteRepository>().saveNote(
            NoteMetadataEntity(noteId, "Board", createdAt = 1L, updatedAt = 1L, kind = NoteKind.CANVAS),
            NoteContent(blocks = emptyList()),
        )
        val viewModel = takeViewModel<CanvasViewModel>()
        viewModel.load(noteId)
        // Edits are made only after isLoaded turns true, so they apply to the loaded canvas.
        withTimeout(10_000) { viewModel.isLoaded.first { it } }
        viewModel
    }

    /** What the database holds for the canvas once the view model's edits are written. */
    private fun saved(viewModel: CanvasViewModel): CanvasContent = runBlocking {
        // Edits are written later than they are made, so pending saves are flushed before reading
        // back.
        viewModel.flushSaves()
        // Deleted items are included so tests can check isDeleted flags.
        koin.get<CanvasRepository>().loadCanvasIncludingDeleted(viewModel.noteId!!)
    }

    /**
     * Creates a 200 by 100 node at x and returns its id.
     */
    private fun box(viewModel: CanvasViewModel, x: Float) = viewModel.createNode(Rect(x, 0f, x + 200f, 100f))

    @Test
    fun penHighlighterAndLineAreSavedAndTheEraserTakesAStrokeAway() {
        val viewModel = openedCanvas()
        // The third value of each point is the pressure, which is stored along with the point.
        val points = listOf(CanvasStrokePoint(10f, 10f, 0.4f), CanvasStrokePoint(60f, 40f, 0.8f))
        viewModel.addStroke(points, CanvasStrokeTool.PEN, CanvasStrokeStyle(color = "red", width = 6f, usesPressure = true))
        viewModel.addStroke(points.map { it.copy(y = it.y + 200f) }, CanvasStrokeTool.HIGHLIGHTER, CanvasStrokeStyle(color = "yellow", width = 14f))
        viewModel.addLine(Offset(0f, 400f), Offset(100f, 450f), CanvasLineStyle.ARROW, CanvasStrokeStyle(color = "blue"))
        val drawn = saved(viewModel)
        val pen = drawn.strokes.first { it.tool == CanvasStrokeTool.PEN }
        // An eraser swipe across the pen stroke only.
        viewModel.eraseStrokes(strokesTouchedBySegment(drawn, CanvasStrokeCache(), Offset(30f, 0f), Offset(30f, 60f), 4f))

        val strokes = saved(viewModel).strokes.associateBy { it.tool }
        assertTrue(strokes.getValue(CanvasStrokeTool.PEN).isDeleted)
        // Stored points are shifted by the first point: (60, 40) minus (10, 10) gives (50, 30).
        assertEquals(listOf(CanvasStrokePoint(0f, 0f, 0.4f), CanvasStrokePoint(50f, 30f, 0.8f)), decodeStrokePoints(pen.points))
        assertEquals("yellow" to false, strokes.getValue(CanvasStrokeTool.HIGHLIGHTER).let { it.color to it.isDeleted })
        assertEquals(true, strokes.getValue(CanvasStrokeTool.LINE).hasArrowHead)
    }

    @Test
    fun textNodesKeepTheirTextAndEveryShapeIsSaved() {
        val viewModel = openedCanvas()
        val text = box(viewModel, 0f)
        viewModel.setNodeText(text, "Plan")
        // One node per shape, all at x = 300; associateWith keeps the entries order, which the
        // assertion below compares.
        val shaped = CanvasNodeShape.entries.associateWith { box(viewModel, 300f) }
        shaped.forEach { (shape, id) -> viewModel.setNodeShape(setOf(id), shape) }

        val nodes = saved(viewModel).nodes.associateBy { it.nodeId }
        assertEquals("Plan", nodes.getValue(text).text)
        assertEquals(CanvasNodeShape.entries, shaped.values.map { nodes.getValue(it).shape })
    }

    @Test
    fun edgesJoinNodesGetALabelAndFollowAReconnectedEnd() {
        val viewModel = openedCanvas()
        // Three boxes 300 units apart.
        val (a, b, c) = listOf(box(viewModel, 0f), box(viewModel, 300f), box(viewModel, 600f))
        viewModel.createEdge(a, CanvasSide.RIGHT, b, CanvasSide.LEFT)
        // The same join again and a node joined to itself are refused.
        viewModel.createEdge(a, CanvasSide.RIGHT, b, CanvasSide.LEFT)
        viewModel.createEdge(a, CanvasSide.TOP, a, CanvasSide.LEFT)
        val edge = saved(viewModel).edges.single()
        viewModel.setEdgeLabel(edge.edgeId, "next")
        // fixedIsFrom keeps the from end on a and moves the to end onto c's top side.
        viewModel.reconnectEdge(edge.edgeId, fixedIsFrom = true, nodeId = c, side = CanvasSide.TOP)

        val stored = saved(viewModel).edges.single()
        assertEquals(listOf(a, c), listOf(stored.fromNodeId, stored.toNodeId))
        assertEquals("next" to CanvasSide.TOP, stored.label to stored.toSide)
    }

    @Test
    fun anImageFileBecomesAnImageCardWithItsCopyInTheMediaFolder() = runBlocking {
        val viewModel = openedCanvas()
        val picture = dir.resolve("photo.png")
        // A blank 800 by 400 picture written as a PNG file.
        ImageIO.write(BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), "png", picture)
        viewModel.addImageFromFile(picture.absolutePath, Offset(0f, 0f))
        // The image is copied and added in the background, so this polls until a node appears.
        withTimeout(10_000) { while (saved(viewModel).nodes.isEmpty()) delay(20) }

        val image = saved(viewModel).nodes.single()
        assertEquals(CanvasNodeType.IMAGE, image.type)
        // Scaled to 400 world units on its long side, centred where it was dropped.
        assertEquals(Rect(-200f, -100f, 200f, 100f), image.worldRect)
        assertTrue(java.io.File(viewModel.mediaStorageHelper.getAbsoluteMediaPath(image.imagePath!!)).exists())
    }

    @Test
    fun movedAndResizedNodesAreSavedAndUndoRedoStepsThroughTheEdits() {
        val viewModel = openedCanvas()
        val id = box(viewModel, 0f)
        // The move and the resize that follow form one undo step, as the first undo returning to
        // the original rectangle shows.
        viewModel.beginUndoStep()
        // Moves from the recorded start (0, 0) by (40, 30).
        viewModel.moveNodes(mapOf(id to Offset(0f, 0f)), Offset(40f, 30f))
        viewModel.setNodeBounds(id, Rect(40f, 30f, 340f, 230f))
        assertEquals(Rect(40f, 30f, 340f, 230f), saved(viewModel).nodes.single().worldRect)

        viewModel.undo()
        assertEquals(Rect(0f, 0f, 200f, 100f), saved(viewModel).nodes.single().worldRect)
        // The second undo takes back the creation, leaving the node marked deleted rather than
        // removed.
        viewModel.undo()
        assertTrue(saved(viewModel).nodes.single().isDeleted)
        viewModel.redo()
        viewModel.redo()
        assertEquals(Rect(40f, 30f, 340f, 230f), saved(viewModel).nodes.single { !it.isDeleted }.worldRect)
    }

    @Test
    fun theCanvasMovesToTheTrash() {
        val viewModel = openedCanvas()
        // trashNote returns the trashed note's title.
        runBlocking { assertEquals("Board", viewModel.trashNote("board")) }
        // getNoteById throws through !! if the note no longer exists at all.
        assertNotNull(runBlocking { koin.get<NoteRepository>().getNoteById("board") }!!.trashedAt)
    }

    @Test
    fun toolSettingsAndTheViewPositionAreThereAfterARestart() {
        val viewModel = openedCanvas()
        val settings = viewModel.toolSettings.value.copy(pen = CanvasStrokeStyle(color = "red", width = 14f), lineStyle = CanvasLineStyle.ARROW)
        viewModel.saveToolSettings(settings)
        viewModel.saveViewPosition("board", CanvasViewPosition(centerX = 120f, centerY = -40f, zoom = 0.5f))
        // Closes the database and Koin, so what the restarted view model reports must come from
        // disk.
        stop()

        koin = start()
        val restarted = takeViewModel<CanvasViewModel>()
        assertEquals(settings, restarted.toolSettings.value)
        assertEquals(CanvasViewPosition(centerX = 120f, centerY = -40f, zoom = 0.5f), restarted.viewPosition("board"))
    }

    @Test
    fun aCanvasBlockInANoteGetsItsOwnEmbeddedCanvasToDrawOn() = runBlocking {
        val repository = koin.get<NoteRepository>()
        repository.saveNote(NoteMetadataEntity("note", "Trip", createdAt = 1L, updatedAt = 1L), NoteContent(blocks = emptyList()))
        val editor = takeViewModel<NoteEditorViewModel>()
        editor.loadNote("note")
        withTimeout(10_000) { editor.isLoading.first { it == false } }
        // Inserting a canvas block creates a separate canvas note whose id the block holds.
        editor.insertNewMediaBlock("canvas")
        val canvasId = (editor.blocks.value.single { it is CanvasBlock } as CanvasBlock).canvasNoteId
        // That note is saved in the background, so this polls until it exists.
        withTimeout(10_000) { while (repository.getNoteById(canvasId) == null) delay(20) }
        assertTrue(repository.getNoteById(canvasId)!!.isEmbeddedCanvas())

        val viewModel = takeViewModel<CanvasViewModel>()
        viewModel.load(canvasId)
        withTimeout(10_000) { viewModel.isLoaded.first { it } }
        box(viewModel, 0f)
        // A node drawn on the embedded canvas is saved to it like any other canvas.
        assertEquals(1, saved(viewModel).nodes.size)
    }
}

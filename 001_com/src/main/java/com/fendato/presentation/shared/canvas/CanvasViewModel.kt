/*
 * Keeps one canvas note's nodes, edges and strokes in a state flow. It turns each edit into
 * changed copies of the entities, which applyChanges puts into the content and into the
 * being-saved maps. A save loop on appScope writes them through the repository after a short
 * pause. Undo keeps whole snapshots of the content, and restore writes the differences back as
 * ordinary changes, so undos are saved like any other edit. load must come first: until then
 * noteId is null and most edit methods do nothing.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasNodeShape
import com.fendato.data.local.room.entity.CanvasNodeType
import com.fendato.data.local.room.entity.CanvasSide
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasLineStyle
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.canvas.CanvasStrokePoint
import com.fendato.domain.canvas.CanvasStrokeStyle
import com.fendato.domain.canvas.CanvasTextStyle
import com.fendato.domain.canvas.CanvasToolSettings
import com.fendato.domain.canvas.CanvasToolSettingsStore
import com.fendato.domain.canvas.CanvasViewPosition
import com.fendato.domain.canvas.CanvasViewPositionStore
import com.fendato.domain.canvas.cleanedEdgeLabel
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.media.MediaStorageHelper
import java.awt.Image
import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** How long edits gather before they are written, in milliseconds. */
private const val SAVE_DELAY_MILLIS = 300L

/** How many undo steps are kept. */
private const val MAX_UNDO_STEPS = 100

/**
 * One canvas note being edited: its nodes, edges and strokes, edits with undo and redo, and
 * saving. Edits show at once and are written shortly after on the app scope, so closing the
 * screen never loses them.
 */
class CanvasViewModel(
    private val canvasRepository: CanvasRepository,
    val noteRepository: NoteRepository,
    private val viewPositionStore: CanvasViewPositionStore,
    private val toolSettingsStore: CanvasToolSettingsStore,
    @Suppress("unused") private val settingsManager: SettingsManager,
    val mediaStorageHelper: MediaStorageHelper,
    private val appScope: CoroutineScope,
) : ViewModel() {
    /** The open canvas, null until [load]. */
    var noteId: String? = null
        private set
    /**
     * Mirrors noteId as a flow; load sets both, and the title flow is driven from this one.
     */
    private val noteIdFlow = MutableStateFlow<String?>(null)

    /** Every item, the soft-deleted ones too. */
    private val content = MutableStateFlow(CanvasContent())

    /** The live items, as the board shows them. */
    val canvas: StateFlow<CanvasContent> = content.map { it.liveOnly() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, CanvasContent())

    /**
     * Becomes true after load's first database read has put the items into content.
     */
    private val _isLoaded = MutableStateFlow(false)
    val isLoaded: StateFlow<Boolean> = _isLoaded.asStateFlow()

    /** The note's title, "" while unknown. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val title: StateFlow<String> = noteIdFlow
        .transformLatest { id -> transformLatestNoteMetadata(this@CanvasViewModel, id) }
        .let { metadata -> flow { metadata.collect(SpecialMapCollector(this)) } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /** Edited items waiting to be written, by id. */
    val nodesBeingSaved: MutableMap<String, CanvasNodeEntity> = ConcurrentHashMap()
    /**
     * These maps are concurrent because edits write them on the caller's thread while the save
     * loop on appScope reads them.
     */
    val edgesBeingSaved: MutableMap<String, CanvasEdgeEntity> = ConcurrentHashMap()
    val strokesBeingSaved: MutableMap<String, CanvasStrokeEntity> = ConcurrentHashMap()
    /**
     * Every repository write in this class runs under this lock: the save loop, flushSaves and
     * load's write of a previous note. Two writes therefore never run at once.
     */
    private val saveMutex = Mutex()
    /**
     * The running save loop; scheduleSave starts a new one only when this one is not active.
     */
    private var saveJob: Job? = null

    /**
     * Snapshots of the content taken before each edit, newest last; beginUndoStep drops the oldest
     * beyond MAX_UNDO_STEPS.
     */
    private val undoStack = ArrayDeque<CanvasContent>()
    /**
     * Filled by undo and emptied by every new undo step.
     */
    private val redoStack = ArrayDeque<CanvasContent>()
    private val _canUndo = MutableStateFlow(false)
    val canUndo: StateFlow<Boolean> = _canUndo.asStateFlow()
    private val _canRedo = MutableStateFlow(false)
    val canRedo: StateFlow<Boolean> = _canRedo.asStateFlow()

    /** The tools' settings, kept on this device. */
    val toolSettings = MutableStateFlow(toolSettingsStore.load())

    /** Opens [noteId]; a canvas already open stays as it is. */
    fun load(noteId: String) {
        // Opening the same note again keeps its content, undo history and pending edits.
        if (this.noteId == noteId) return
        // The previous note's pending items are taken out here and written under previousId,
        // because savePending writes under whatever noteId is current.
        this.noteId?.let { previousId ->
            val pending = CanvasContent(nodesBeingSaved.values.toList(), edgesBeingSaved.values.toList(), strokesBeingSaved.values.toList())
            nodesBeingSaved.clear()
            edgesBeingSaved.clear()
            strokesBeingSaved.clear()
            // A write is launched only when something is waiting.
            if (pending.nodes.isNotEmpty() || pending.edges.isNotEmpty() || pending.strokes.isNotEmpty()) {
                appScope.launch { saveMutex.withLock { canvasRepository.saveChanges(previousId, pending) } }
            }
        }
        // The snapshots belong to the previous note, so the history starts empty.
        undoStack.clear()
        redoStack.clear()
        updateUndoFlags()
        // noteId must be set before the read below, because reloadFromDatabase reads it.
        this.noteId = noteId
        noteIdFlow.value = noteId
        viewModelScope.launch {
            reloadFromDatabase()
            _isLoaded.value = true
        }
    }

    /** Reads the canvas again; edits not yet written stay on top of what was read. */
    suspend fun reloadFromDatabase() {
        // With no note open there is nothing to read.
        val id = noteId ?: return
        val stored = canvasRepository.loadCanvasIncludingDeleted(id)
        // Stored items are swapped for pending versions with the same id, and pending items not
        // stored yet are appended. For example, stored A, B with pending B' and C gives A, B', C.
        content.value = CanvasContent(
            nodes = stored.nodes.map { nodesBeingSaved[it.nodeId] ?: it } + nodesBeingSaved.values.filter { pending -> stored.nodes.none { it.nodeId == pending.nodeId } },
            edges = stored.edges.map { edgesBeingSaved[it.edgeId] ?: it } + edgesBeingSaved.values.filter { pending -> stored.edges.none { it.edgeId == pending.edgeId } },
            strokes = stored.strokes.map { strokesBeingSaved[it.strokeId] ?: it } + strokesBeingSaved.values.filter { pending -> stored.strokes.none { it.strokeId == pending.strokeId } },
        )
    }

    /**
     * Reads the title straight from the repository; gives "" when no note is open or the note is
     * not found.
     */
    suspend fun currentTitle(): String = noteId?.let { noteRepository.getNoteById(it)?.title }.orEmpty()

    fun viewPosition(noteId: String): CanvasViewPosition? = viewPositionStore.get(noteId)

    fun saveViewPosition(noteId: String, position: CanvasViewPosition) = viewPositionStore.save(noteId, position)

    /**
     * The flow is updated first so the tools change at once; the store then keeps the value.
     */
    fun saveToolSettings(settings: CanvasToolSettings) {
        toolSettings.value = settings
        toolSettingsStore.save(settings)
    }

    /** Moves the note to the trash; its title, or null when there was no such note. */
    suspend fun trashNote(targetNoteId: String): String? = TrashedTitleLambda(this, targetNoteId)()

    // ── Undo ──────────────────────────────────────────────────────────────────

    /** Marks the start of one undoable edit; everything until the next step undoes together. */
    fun beginUndoStep() {
        // applyChanges replaces content.value instead of changing it, so keeping this reference is
        // enough for a snapshot.
        undoStack.addLast(content.value)
        // The 101st step pushes out the oldest one.
        if (undoStack.size > MAX_UNDO_STEPS) undoStack.removeFirst()
        // A new edit makes the redo history meaningless.
        redoStack.clear()
        updateUndoFlags()
    }

    fun undo() {
        // With an empty history this does nothing.
        val previous = undoStack.removeLastOrNull() ?: return
        // The state before the undo is kept so redo can return to it.
        redoStack.addLast(content.value)
        // restore opens no undo step of its own, so undo and redo only move snapshots between the
        // two stacks.
        restore(previous)
        updateUndoFlags()
    }

    fun redo() {
        val next = redoStack.removeLastOrNull() ?: return
        undoStack.addLast(content.value)
        restore(next)
        updateUndoFlags()
    }

    private fun updateUndoFlags() {
        _canUndo.value = undoStack.isNotEmpty()
        _canRedo.value = redoStack.isNotEmpty()
    }

    /** Brings every item back to how [target] had it; items [target] did not have yet are deleted. */
    private fun restore(target: CanvasContent) {
        // All items restored together share one timestamp.
        val now = System.currentTimeMillis()
        val current = content.value
        val nodes = target.nodes.associateBy { it.nodeId }
        val edges = target.edges.associateBy { it.edgeId }
        val strokes = target.strokes.associateBy { it.strokeId }
        // Each current item either takes its snapshot version or, when the snapshot lacks it, is
        // soft-deleted. Soft-deleted items stay in content, so an item deleted since the snapshot
        // is still found here and gets its old version back.
        applyChanges(
            nodes = current.nodes.mapNotNull { node ->
                val wanted = nodes[node.nodeId]?.copy(updatedAt = now) ?: node.copy(isDeleted = true, updatedAt = now)
                // Items are compared with updatedAt ignored, so only real differences are written.
                // A node that moved and is back where the snapshot had it is left out.
                wanted.takeIf { it.copy(updatedAt = node.updatedAt) != node }
            },
            edges = current.edges.mapNotNull { edge ->
                val wanted = edges[edge.edgeId]?.copy(updatedAt = now) ?: edge.copy(isDeleted = true, updatedAt = now)
                // The same rule applies to edges.
                wanted.takeIf { it.copy(updatedAt = edge.updatedAt) != edge }
            },
            strokes = current.strokes.mapNotNull { stroke ->
                val wanted = strokes[stroke.strokeId]?.copy(updatedAt = now) ?: stroke.copy(isDeleted = true, updatedAt = now)
                // The same rule applies to strokes.
                wanted.takeIf { it.copy(updatedAt = stroke.updatedAt) != stroke }
            },
        )
    }

    // ── Edits ─────────────────────────────────────────────────────────────────

    /** Puts the changed items in place (new ones at the end) and queues them for saving. */
    private fun applyChanges(
        nodes: List<CanvasNodeEntity> = emptyList(),
        edges: List<CanvasEdgeEntity> = emptyList(),
        strokes: List<CanvasStrokeEntity> = emptyList(),
    ) {
        // Without changes there is no new content value and no save.
        if (nodes.isEmpty() && edges.isEmpty() && strokes.isEmpty()) return
        val current = content.value
        content.value = CanvasContent(
            nodes = replaced(current.nodes, nodes) { it.nodeId },
            edges = replaced(current.edges, edges) { it.edgeId },
            strokes = replaced(current.strokes, strokes) { it.strokeId },
        )
        // The maps are keyed by id, so a later edit of the same item replaces the earlier one and
        // only the latest version gets written.
        nodes.forEach { nodesBeingSaved[it.nodeId] = it }
        edges.forEach { edgesBeingSaved[it.edgeId] = it }
        strokes.forEach { strokesBeingSaved[it.strokeId] = it }
        scheduleSave()
    }

    /**
     * Keeps the order of items and appends ids not seen yet. For example, items [A, B] with
     * changes [B', C] give [A, B', C].
     */
    private fun <T> replaced(items: List<T>, changed: List<T>, idOf: (T) -> String): List<T> {
        // With no changes the same list comes back untouched.
        if (changed.isEmpty()) return items
        val byId = changed.associateBy(idOf)
        val known = items.mapTo(HashSet(), idOf)
        return items.map { byId[idOf(it)] ?: it } + changed.filter { idOf(it) !in known }
    }

    private fun scheduleSave() {
        // A running loop keeps going while the maps hold entries, so it picks up new edits without
        // a second job.
        if (saveJob?.isActive == true) return
        // appScope keeps the save alive after the view model is cleared.
        saveJob = appScope.launch {
            saveMutex.withLock {
                // The wait comes first, so the edits of the next 300 ms are written together. The
                // loop repeats while entries are still waiting after a write.
                do {
                    delay(SAVE_DELAY_MILLIS)
                    savePending()
                } while (nodesBeingSaved.isNotEmpty() || edgesBeingSaved.isNotEmpty() || strokesBeingSaved.isNotEmpty())
            }
        }
    }

    private suspend fun savePending() {
        // Without an open note nothing is written and the entries stay.
        val id = noteId ?: return
        // Copies are taken so the write works on a fixed set while new edits keep arriving.
        val nodes = nodesBeingSaved.values.toList()
        val edges = edgesBeingSaved.values.toList()
        val strokes = strokesBeingSaved.values.toList()
        if (nodes.isEmpty() && edges.isEmpty() && strokes.isEmpty()) return
        try {
            canvasRepository.saveChanges(id, CanvasContent(nodes, edges, strokes))
            // Receives exactly the lists that were just written.
            clearBeingSavedEntries(this, nodes, edges, strokes)
        } catch (e: Exception) {
            e.printStackTrace()
            delay(1_000)
        }
    }

    /** Writes whatever edits are still waiting. */
    suspend fun flushSaves() {
        // Waits for a running save loop to let go of the lock, then writes the rest without the
        // delay.
        saveMutex.withLock { savePending() }
        // Whatever is still left, from a failed write or from edits during it, goes to the delayed
        // loop.
        if (nodesBeingSaved.isNotEmpty() || edgesBeingSaved.isNotEmpty() || strokesBeingSaved.isNotEmpty()) scheduleSave()
    }

    override fun onCleared() {
        // viewModelScope is cancelled at this point, so the final write is launched on appScope.
        appScope.launch { flushSaves() }
    }

    /**
     * Random UUID strings are used for new nodes, edges and strokes.
     */
    private fun newId(): String = Uuid.random().toString()

    /** Makes a node with [bounds] (world units) and returns its id. */
    fun createNode(
        bounds: Rect,
        type: CanvasNodeType = CanvasNodeType.TEXT,
        shape: CanvasNodeShape = CanvasNodeShape.RECTANGLE,
        textStyle: CanvasTextStyle? = null,
        imagePath: String? = null,
    ): String {
        // Without an open note no node is made and "" comes back.
        val id = noteId ?: return ""
        val now = System.currentTimeMillis()
        // Each style field is null when textStyle is null.
        val node = CanvasNodeEntity(
            nodeId = newId(), noteId = id,
            x = bounds.left, y = bounds.top, width = bounds.width, height = bounds.height,
            text = "", createdAt = now, updatedAt = now,
            type = type, shape = shape,
            fontFamily = textStyle?.fontFamily, fontWeight = textStyle?.fontWeight, textColor = textStyle?.textColor,
            color = textStyle?.backgroundColor, fontSize = textStyle?.fontSize, textAlign = textStyle?.textAlign,
            imagePath = imagePath,
        )
        // The snapshot is taken before the node exists, so undo soft-deletes it again.
        beginUndoStep()
        applyChanges(nodes = listOf(node))
        return node.nodeId
    }

    /**
     * Opens no undo step. moveNodes and setNodeBounds therefore belong to whichever beginUndoStep
     * call came before them.
     */
    private fun editNodes(nodeIds: Collection<String>, edit: (CanvasNodeEntity) -> CanvasNodeEntity) {
        val now = System.currentTimeMillis()
        // Only live nodes with the listed ids are edited. An edit that changes nothing but the
        // time is dropped, so setting the same colour again writes nothing.
        applyChanges(
            nodes = content.value.nodes.filter { it.nodeId in nodeIds && !it.isDeleted }
                .map { edit(it).copy(updatedAt = now) }
                .filter { changed -> content.value.nodes.none { it == changed.copy(updatedAt = it.updatedAt) } },
        )
    }

    /** Puts each node of [startPositions] at its start position plus [delta] (world units). */
    fun moveNodes(startPositions: Map<String, Offset>, delta: Offset) =
        editNodes(startPositions.keys) { node ->
            val start = startPositions.getValue(node.nodeId)
            // The position is measured from the start position each time, not added up. With start
            // (10, 20) and delta (5, -3) the node sits at (15, 17), however often this runs during
            // a drag.
            node.copy(x = start.x + delta.x, y = start.y + delta.y)
        }

    fun setNodeBounds(nodeId: String, bounds: Rect) =
        editNodes(listOf(nodeId)) { it.copy(x = bounds.left, y = bounds.top, width = bounds.width, height = bounds.height) }

    fun setNodeText(nodeId: String, text: String) {
        // Returns before opening an undo step when the node is missing or already has this text.
        if (content.value.nodes.none { it.nodeId == nodeId && it.text != text }) return
        beginUndoStep()
        editNodes(listOf(nodeId)) { it.copy(text = text) }
    }

    fun setNodeShape(nodeIds: Set<String>, shape: CanvasNodeShape) {
        // One undo step covers all nodes in the set.
        beginUndoStep()
        editNodes(nodeIds) { it.copy(shape = shape) }
    }

    fun setNodeColor(nodeIds: Set<String>, color: String?) {
        beginUndoStep()
        editNodes(nodeIds) { it.copy(color = color) }
    }

    fun deleteNodes(nodeIds: Set<String>) {
        val now = System.currentTimeMillis()
        // Nodes and their edges go after one step, so one undo brings both back.
        beginUndoStep()
        editNodes(nodeIds) { it.copy(isDeleted = true) }
        // Edges lose their meaning without both ends.
        applyChanges(
            edges = content.value.edges
                .filter { !it.isDeleted && (it.fromNodeId in nodeIds || it.toNodeId in nodeIds) }
                .map { it.copy(isDeleted = true, updatedAt = now) },
        )
    }

    /**
     * Connects two nodes. An edge needs two different nodes, and two nodes are joined at most once
     * between the same sides.
     */
    fun createEdge(fromNodeId: String, fromSide: CanvasSide, toNodeId: String, toSide: CanvasSide) {
        val id = noteId ?: return
        // An edge that canConnect refuses opens no undo step.
        if (!canConnect(content.value, fromNodeId, fromSide, toNodeId, toSide)) return
        val now = System.currentTimeMillis()
        beginUndoStep()
        applyChanges(edges = listOf(CanvasEdgeEntity(newId(), id, fromNodeId, fromSide, toNodeId, toSide, now, now)))
    }

    /**
     * Moves one end of an edge to [side] of [nodeId]; [fixedIsFrom] says the from end stays, so the
     * to end moves. Ignored when the edge would then join a node to itself.
     */
    fun reconnectEdge(edgeId: String, fixedIsFrom: Boolean, nodeId: String, side: CanvasSide) {
        // Missing or deleted edges are ignored.
        val edge = content.value.edges.firstOrNull { it.edgeId == edgeId && !it.isDeleted } ?: return
        // With fixedIsFrom true, the to end moves to nodeId and side.
        val moved = if (fixedIsFrom) edge.copy(toNodeId = nodeId, toSide = side) else edge.copy(fromNodeId = nodeId, fromSide = side)
        // A self-loop or an unchanged edge opens no undo step.
        if (moved.fromNodeId == moved.toNodeId || moved == edge) return
        beginUndoStep()
        applyChanges(edges = listOf(moved.copy(updatedAt = System.currentTimeMillis())))
    }

    fun setEdgeLabel(edgeId: String, typedText: String) {
        val edge = content.value.edges.firstOrNull { it.edgeId == edgeId && !it.isDeleted } ?: return
        // The cleaned label is what gets compared, so text that cleans to the current label
        // changes nothing.
        val label = cleanedEdgeLabel(typedText)
        if (edge.label == label) return
        beginUndoStep()
        applyChanges(edges = listOf(edge.copy(label = label, updatedAt = System.currentTimeMillis())))
    }

    fun deleteEdge(edgeId: String) {
        // An unknown or already deleted edge opens no undo step.
        val edge = content.value.edges.firstOrNull { it.edgeId == edgeId && !it.isDeleted } ?: return
        beginUndoStep()
        applyChanges(edges = listOf(edge.copy(isDeleted = true, updatedAt = System.currentTimeMillis())))
    }

    /** Saves a freehand stroke through [points] (world units) in [style]. */
    fun addStroke(points: List<CanvasStrokePoint>, tool: CanvasStrokeTool, style: CanvasStrokeStyle) {
        val id = noteId ?: return
        // Without an open note or without points no stroke is made.
        if (points.isEmpty()) return
        // The stroke is stored at the top-left of its points, and the points are stored relative
        // to it. For example, (100, 50) and (120, 40) give origin (100, 40) and points (0, 10) and
        // (20, 0).
        val originX = points.minOf { it.x }
        val originY = points.minOf { it.y }
        val now = System.currentTimeMillis()
        // Pressure is dropped from the points when the style does not use it, and usesPressure is
        // true only when at least one point has pressure.
        val stroke = CanvasStrokeEntity(
            strokeId = newId(), noteId = id, tool = tool, x = originX, y = originY,
            points = encodeStrokePoints(points.map { it.copy(x = it.x - originX, y = it.y - originY, pressure = it.pressure.takeIf { style.usesPressure }) }),
            width = style.width, createdAt = now, updatedAt = now, color = style.color, opacity = style.opacity,
            usesPressure = style.usesPressure && points.any { it.pressure != null },
        )
        beginUndoStep()
        applyChanges(strokes = listOf(stroke))
    }

    /** Saves a straight line from [from] to [to] (world units). */
    fun addLine(from: Offset, to: Offset, lineStyle: CanvasLineStyle, style: CanvasStrokeStyle) {
        val id = noteId ?: return
        // Points stay in from-to order. For example, from (50, 80) to (10, 20) gives origin (10,
        // 20) and points (40, 60) then (0, 0).
        val origin = Offset(minOf(from.x, to.x), minOf(from.y, to.y))
        val now = System.currentTimeMillis()
        val stroke = CanvasStrokeEntity(
            strokeId = newId(), noteId = id, tool = CanvasStrokeTool.LINE, x = origin.x, y = origin.y,
            points = encodeStrokePoints(listOf(from - origin, to - origin).map { CanvasStrokePoint(it.x, it.y) }),
            width = style.width, createdAt = now, updatedAt = now, color = style.color, opacity = style.opacity,
            usesPressure = false, linePattern = lineStyle.linePattern, hasArrowHead = lineStyle.hasArrowHead,
        )
        beginUndoStep()
        applyChanges(strokes = listOf(stroke))
    }

    /** Soft-deletes the strokes; the caller opens the undo step. */
    fun eraseStrokes(strokeIds: Set<String>) {
        val now = System.currentTimeMillis()
        // Only live strokes are soft-deleted.
        applyChanges(
            strokes = content.value.strokes.filter { it.strokeId in strokeIds && !it.isDeleted }
                .map { it.copy(isDeleted = true, updatedAt = now) },
        )
    }

    // ── Images ────────────────────────────────────────────────────────────────

    /** Adds the saved media file [fileName] of [pixelSize] as an image card centred on [center]. */
    fun addImageNode(fileName: String, pixelSize: IntSize, center: Offset): String {
        // The longer side is capped at 400 units and never enlarged: 1600×800 gives a scale of
        // 0.25 and a size of 400×200, while 200×100 stays as it is. A zero side falls back to
        // 300×200.
        val scale = if (pixelSize.width > 0 && pixelSize.height > 0) minOf(1f, 400f / maxOf(pixelSize.width, pixelSize.height)) else 1f
        val width = if (pixelSize.width > 0) pixelSize.width * scale else 300f
        val height = if (pixelSize.height > 0) pixelSize.height * scale else 200f
        // The top-left corner is the centre minus half the size.
        return createNode(
            bounds = Rect(center - Offset(width / 2f, height / 2f), androidx.compose.ui.geometry.Size(width, height)),
            type = CanvasNodeType.IMAGE,
            imagePath = fileName,
        )
    }

    /** Copies the image file at [absolutePath] into the media folder and adds it centred on [center]. */
    fun addImageFromFile(absolutePath: String, center: Offset) {
        viewModelScope.launch {
            val file = File(absolutePath)
            // A null result adds nothing. Otherwise added.first goes in as the file name and
            // added.second as the pixel size.
            val added = AddImageLambda(
                saveToMediaFolder = {
                    mediaStorageHelper.saveStreamToInternalStorage({ file.inputStream() }, file.extension.lowercase(), "image/${file.extension.lowercase()}")
                },
                viewModel = this@CanvasViewModel,
            )() ?: return@launch
            addImageNode(added.first, added.second, center)
        }
    }

    /** Adds the clipboard's image (or first image file) centred on [center]; nothing when it holds none. */
    fun pasteImageFromClipboard(center: Offset) {
        viewModelScope.launch {
            val added = AddImageLambda(
                saveToMediaFolder = saveToMediaFolder@{
                    // Reading the clipboard can throw, for example in a headless environment, so a
                    // failure counts as an empty clipboard.
                    val clipboard = runCatching { Toolkit.getDefaultToolkit().systemClipboard }.getOrNull() ?: return@saveToMediaFolder null
                    // Copied files are checked first, so a copied image file is stored as it is.
                    val files = runCatching { clipboard.getData(DataFlavor.javaFileListFlavor) as? List<*> }.getOrNull()
                    // Picks the first file whose extension, ignoring case, is one of these.
                    val imageFile = files?.filterIsInstance<File>()?.firstOrNull { it.extension.lowercase() in setOf("png", "jpg", "jpeg", "gif", "webp", "bmp") }
                    if (imageFile != null) {
                        return@saveToMediaFolder mediaStorageHelper.saveStreamToInternalStorage({ imageFile.inputStream() }, imageFile.extension.lowercase(), "image/${imageFile.extension.lowercase()}")
                    }
                    // Without a matching file, a raw image is tried; without one either, nothing
                    // is added.
                    val image = runCatching { clipboard.getData(DataFlavor.imageFlavor) as? Image }.getOrNull() ?: return@saveToMediaFolder null
                    // ImageIO.write needs a RenderedImage, so the clipboard image is drawn into an
                    // ARGB buffer and encoded as PNG off the main thread.
                    val bytes = withContext(Dispatchers.IO) {
                        val buffered = BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB)
                        buffered.createGraphics().apply { drawImage(image, 0, 0, null); dispose() }
                        ByteArrayOutputStream().also { ImageIO.write(buffered, "png", it) }.toByteArray()
                    }
                    mediaStorageHelper.saveBytesToInternalStorage(bytes, "png", "image/png")
                },
                viewModel = this@CanvasViewModel,
            )() ?: return@launch
            addImageNode(added.first, added.second, center)
        }
    }
}


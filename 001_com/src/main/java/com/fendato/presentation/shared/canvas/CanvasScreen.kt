/*
 * Shows one canvas note: it loads the note through a view model keyed to the note and collects its
 * content, title, load flag and undo state. The board's passing UI state (viewport, active tool,
 * selection, editing ids, live ink, previews, menus) lives in remembered holders. These holders
 * are handed by reference to a pointer handler and a key handler, which change them, while the
 * board content, ink layer, settings popup, paste pill and context menu read them to draw. Tool
 * settings and the view position flow back to the view model: settings are saved on each change
 * after the loaded values, and the view position is restored once after loading and measuring,
 * then saved as the view settles. Layers are drawn bottom to top: groups, connectors, labels,
 * cards, connector dots, then all ink and previews.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.fendato.data.local.room.entity.CanvasNodeShape
import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasLineStyle
import com.fendato.domain.canvas.CanvasStrokePoint
import com.fendato.domain.canvas.isFreeText
import com.fendato.domain.canvas.isGroup
import com.fendato.domain.canvas.isImage
import com.fendato.presentation.LocalImagePicker
import com.fendato.ui.theme.LocalPaperGrainMover
import com.fendato.ui.theme.NotePaperTextureBox
import com.fendato.ui.theme.PaperTextureArea
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.editor_paste
import fendato.shared.generated.resources.editor_toolbar_redo
import fendato.shared.generated.resources.editor_toolbar_undo
import fendato.shared.generated.resources.people_move_to_trash
import fendato.shared.generated.resources.arrow_left
import fendato.shared.generated.resources.eraser
import fendato.shared.generated.resources.image
import fendato.shared.generated.resources.line_tool
import fendato.shared.generated.resources.pen
import fendato.shared.generated.resources.redo_circle
import fendato.shared.generated.resources.shapes
import fendato.shared.generated.resources.text_highlight
import fendato.shared.generated.resources.text_tool_2
import fendato.shared.generated.resources.trash
import fendato.shared.generated.resources.undo_circle
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * A canvas note: a board of boxes, groups, free text, images, connectors and ink, with a tool bar
 * above it. Opened as a note, from an embedded canvas block, or in a sticky-note window
 * ([isStickyNote] hides the back and trash buttons).
 */
@Composable
fun CanvasScreen(noteId: String, onNavigateBack: () -> Unit = {}, isStickyNote: Boolean = false) {
    // The key "canvas:<noteId>" gives each note its own view model within the owner, so two
    // screens open on the same note in one owner get the same instance.
    val viewModel: CanvasViewModel = koinViewModel(key = "canvas:$noteId")
    // Reruns only when noteId changes; the view model key changes at the same time, so each note
    // is loaded into its own instance.
    LaunchedEffect(noteId) { viewModel.load(noteId) }
    // Kept as a State rather than read through a delegate, because the pointer and key handlers
    // are built once and must read .value when an event arrives to see the latest content.
    val canvas = viewModel.canvas.collectAsState()
    val isLoaded by viewModel.isLoaded.collectAsState()
    val title by viewModel.title.collectAsState()
    val canUndo by viewModel.canUndo.collectAsState()
    val canRedo by viewModel.canRedo.collectAsState()
    // Screen pixels per dp. It converts between world units and pixels throughout and is a key of
    // both handlers, so a density change rebuilds them.
    val pixelDensity = LocalDensity.current.density
    // Tied to this composition; used for the zoom animation, the paste check and the trash action,
    // and cancelled when the screen leaves.
    val scope = rememberCoroutineScope()

    // Board state.
    val viewport = remember { mutableStateOf(CanvasViewport()) }
    // Stays IntSize.Zero until the board box is first measured; the restore below waits for a
    // non-zero size.
    val boardSize = remember { mutableStateOf(IntSize.Zero) }
    // Keyed on noteId, so opening another note in the same place runs the restore again, while the
    // viewport holder itself is kept and only replaced when a saved position exists.
    val hasRestoredViewPosition = remember(noteId) { mutableStateOf(false) }
    val activeTool = remember { mutableStateOf<CanvasTool?>(null) }
    val hoveredNodeId = remember { mutableStateOf<String?>(null) }
    val pointerIcon = remember { mutableStateOf(PointerIcon.Default) }
    val eraserScreenPosition = remember { mutableStateOf<Offset?>(null) }
    val selection = remember { mutableStateOf<CanvasSelection>(CanvasSelection.None) }
    val editingNodeId = remember { mutableStateOf<String?>(null) }
    val editingEdgeId = remember { mutableStateOf<String?>(null) }
    // World-unit points of the freehand stroke being drawn; addLiveStrokePoint converts each
    // screen position before adding it.
    val liveStrokePoints = remember { mutableStateListOf<CanvasStrokePoint>() }
    val liveStrokeTool = remember { mutableStateOf<CanvasStrokeTool?>(null) }
    // Cleared whenever new canvas content arrives (see the effect below), and also when a new
    // stroke or line starts.
    val isFinishedStrokeWaitingToAppear = remember { mutableStateOf(false) }
    val liveLine = remember { mutableStateOf<Pair<Offset, Offset>?>(null) }
    val dragPreview = remember { mutableStateOf<CanvasDragPreview?>(null) }
    val contextMenuRequest = remember { mutableStateOf<CanvasContextMenuRequest?>(null) }
    val pastePillAnchor = remember { mutableStateOf<Offset?>(null) }
    // A plain map, not Compose state: label boxes write their measured size here and hit testing
    // reads it, so writes cause no recomposition. Entries are only added or overwritten, never
    // removed here.
    val edgeLabelSizes = remember { HashMap<String, Size>() }
    // Filled by getOrPut when a card is composed, so each card keeps one scroll state across
    // recompositions, and the pointer handler sees the same instances.
    val nodeScrollStates = remember { HashMap<String, ScrollState>() }
    // Keyed on noteId, so a different note starts with an empty cache.
    val strokeCache = remember(noteId) { CanvasStrokeCache() }
    val zoomAnimation = remember { Animatable(1f) }
    val canvasFocusRequester = remember { FocusRequester() }

    // Tool settings, kept on this device.
    val settings = remember { viewModel.toolSettings.value }
    val penStyle = remember { mutableStateOf(settings.pen) }
    val highlighterStyle = remember { mutableStateOf(settings.highlighter) }
    val lineStrokeStyle = remember { mutableStateOf(settings.line) }
    val lineStyle = remember { mutableStateOf(settings.lineStyle) }
    val eraserRadius = remember { mutableStateOf(settings.eraserRadius) }
    val textToolStyle = remember { mutableStateOf(settings.text) }
    // snapshotFlow rebuilds the settings from the six states and emits only when the result
    // differs from the last one. drop(1) skips the first emission, which equals the loaded
    // settings, so opening the screen saves nothing; each later change to any of the six is saved.
    LaunchedEffect(Unit) {
        snapshotFlow {
            settings.copy(
                pen = penStyle.value, highlighter = highlighterStyle.value, line = lineStrokeStyle.value,
                lineStyle = lineStyle.value, eraserRadius = eraserRadius.value, text = textToolStyle.value,
            )
        }.drop(1).collect { viewModel.saveToolSettings(it) }
    }

    // The view position: restored once the canvas is loaded and the board measured, then saved
    // whenever the view settles and when the screen goes.
    LaunchedEffect(noteId, isLoaded, boardSize.value) {
        // All three must hold: for example, when the note is loaded but the board is still 0×0,
        // nothing happens until the measured size re-triggers this effect. Once the flag is set,
        // later resizes do nothing here.
        if (isLoaded && boardSize.value != IntSize.Zero && !hasRestoredViewPosition.value) {
            // With no saved position the viewport is left as it is, yet the flag is still set
            // below, so saving starts anyway.
            viewModel.viewPosition(noteId)?.let { viewport.value = viewportFor(it, boardSize.value, pixelDensity) }
            hasRestoredViewPosition.value = true
        }
    }
    LaunchedEffect(noteId) {
        // collectLatest cancels the save still pending when a newer viewport arrives, so during a
        // pan only the last position, once the view settles, gets saved.
        snapshotFlow { viewport.value }.collectLatest {
            // Before the restore has run, the default viewport would overwrite the stored
            // position, so nothing is saved until then.
            if (hasRestoredViewPosition.value) {
                // The position is computed from the viewport and board size at the moment of this
                // emission.
                saveViewPositionAfterDelay(viewModel, noteId, currentViewPosition(pixelDensity, viewport, boardSize))
            }
        }
    }
    // Saves when the screen leaves the composition; it gets the same restored flag, viewport and
    // board size as the live save above.
    CanvasViewPositionSaveOnDispose(viewModel, noteId, hasRestoredViewPosition, pixelDensity, viewport, boardSize)
    // Any new canvas content, such as a saved stroke, clears the waiting flag.
    LaunchedEffect(canvas.value) { isFinishedStrokeWaitingToAppear.value = false }
    // Focus is requested once, so key events reach the board's onKeyEvent without a click first.
    LaunchedEffect(Unit) { canvasFocusRequester.requestFocus() }

    // Rebuilt only when the note or density changes. Everything it touches is passed as a holder,
    // so it reads current values without being rebuilt. The same scope is given twice, once for
    // zooming and once for pasting.
    val pointerHandler = remember(noteId, pixelDensity) {
        CanvasPointerInputHandler(
            canvasFocusRequester, viewModel, activeTool, hoveredNodeId, pointerIcon, eraserScreenPosition, edgeLabelSizes,
            canvas, viewport, selection, nodeScrollStates, zoomAnimation, scope, pixelDensity, editingNodeId, liveStrokePoints,
            liveStrokeTool, isFinishedStrokeWaitingToAppear, penStyle, highlighterStyle, lineStrokeStyle, eraserRadius,
            strokeCache, liveLine, lineStyle, textToolStyle, editingEdgeId, scope, contextMenuRequest, pastePillAnchor, dragPreview,
        )
    }
    // Built on the same keys as the pointer handler and sharing the same holders, so key and
    // pointer actions change one selection, tool and viewport.
    val keyHandler = remember(noteId, pixelDensity) {
        CanvasKeyHandler(
            viewModel, canvasFocusRequester, canvas, editingNodeId, editingEdgeId, activeTool, eraserScreenPosition,
            pointerIcon, pixelDensity, viewport, boardSize, selection,
        )
    }
    // Read here, in composable scope, because the toolbar's image button calls it later from a
    // click; the picker hands back a file path.
    val pickImage = LocalImagePicker.current

    NotePaperTextureBox(PaperTextureArea.CANVAS, Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) { Column(Modifier.fillMaxSize()) {
        // Read inside the box, so a pan moves the grain this canvas shows.
        val paperGrainMover = LocalPaperGrainMover.current
        // Runs as long as this effect lives and restarts with a new grain mover, keeping the paper
        // grain moving with the viewport's pan.
        LaunchedEffect(paperGrainMover) { PanGrainSync(viewport, paperGrainMover).sync() }
        CanvasToolBar(
            title = title,
            isStickyNote = isStickyNote,
            activeTool = activeTool,
            canUndo = canUndo,
            canRedo = canRedo,
            onBack = onNavigateBack,
            onUndo = { viewModel.undo() },
            onRedo = { viewModel.redo() },
            onPickImage = {
                pickImage { path -> viewModel.addImageFromFile(path, boardCenterInWorld(pixelDensity, viewport, boardSize)) }
            },
            onShape = { shape ->
                val selected = selection.value.selectedNodeIds
                if (selected.isNotEmpty()) {
                    // With nodes selected, choosing a shape reshapes all of them, and no node is
                    // created.
                    viewModel.setNodeShape(selected, shape)
                } else {
                    // With nothing selected, a new box of default size is centred on the board's
                    // centre in world units: for a centre of (500, 300) its top-left is (500 −
                    // DEFAULT_BOX_WIDTH/2, 300 − DEFAULT_BOX_HEIGHT/2).
                    val center = boardCenterInWorld(pixelDensity, viewport, boardSize)
                    val id = viewModel.createNode(
                        androidx.compose.ui.geometry.Rect(center - Offset(DEFAULT_BOX_WIDTH / 2f, DEFAULT_BOX_HEIGHT / 2f), Size(DEFAULT_BOX_WIDTH, DEFAULT_BOX_HEIGHT)),
                        shape = shape,
                    )
                    // The new box becomes the only selection, so its connector dots show at once.
                    selection.value = CanvasSelection.Nodes(setOf(id))
                }
                dropActiveTool(activeTool, eraserScreenPosition, pointerIcon)
            },
            onTrash = { scope.launch { moveCanvasToTrashAction(viewModel, noteId, onNavigateBack) } },
        )
        // onSizeChanged feeds boardSize for the restore and for centring new items. focusRequester
        // comes before focusable so the request lands on this node, and onKeyEvent gets keys while
        // the board holds focus. pointerInput restarts its gesture loop when the note, the density
        // or the handler changes.
        Box(
            Modifier
                .weight(1f)
                .fillMaxWidth()
                .clipToBounds()
                .onSizeChanged { boardSize.value = it }
                .focusRequester(canvasFocusRequester)
                .focusable()
                .onKeyEvent(keyHandler)
                .pointerHoverIcon(pointerIcon.value)
                .pointerInput(noteId, pixelDensity, pointerHandler),
        ) {
            // Drawn first, so the ink layer after it paints over every card and connector.
            CanvasBoardContent(
                canvas = canvas.value,
                viewport = viewport.value,
                selection = selection.value,
                editingNodeId = editingNodeId,
                editingEdgeId = editingEdgeId,
                hoveredNodeId = hoveredNodeId.value,
                nodeScrollStates = nodeScrollStates,
                edgeLabelSizes = edgeLabelSizes,
                strokeCache = strokeCache,
                viewModel = viewModel,
            )
            // The eraser ring position is passed only while the eraser is the active tool; with
            // any other tool it is null, so no ring is drawn.
            CanvasInkLayer(
                canvas = canvas.value,
                viewport = viewport.value,
                strokeCache = strokeCache,
                liveStrokePoints = liveStrokePoints,
                liveStrokeTool = liveStrokeTool.value,
                penStyle = penStyle.value,
                highlighterStyle = highlighterStyle.value,
                liveLine = liveLine.value,
                lineStyle = lineStyle.value,
                lineStrokeStyle = lineStrokeStyle.value,
                dragPreview = dragPreview.value,
                eraserScreenPosition = eraserScreenPosition.value.takeIf { activeTool.value == CanvasTool.ERASER },
                eraserRadius = eraserRadius.value,
            )
            // Over the board, so showing it does not shift what is drawn; in a popup, so a press on
            // it does not also reach the board.
            if (activeTool.value.drawsOnBoard) {
                // Only pen, highlighter, eraser and line open the popup. The row itself draws
                // nothing for other tools.
                Popup { CanvasToolSettingsRow(activeTool.value, penStyle, highlighterStyle, lineStrokeStyle, lineStyle, eraserRadius) }
            }
            // The anchor is in screen pixels relative to the board; it is set only after the
            // clipboard check finds an image.
            pastePillAnchor.value?.let { anchor ->
                Surface(
                    shape = RoundedCornerShape(50),
                    tonalElevation = 4.dp,
                    shadowElevation = 4.dp,
                    modifier = Modifier.offset { IntOffset(anchor.x.roundToInt(), anchor.y.roundToInt()) },
                ) {
                    Text(
                        stringResource(Res.string.editor_paste),
                        modifier = Modifier
                            .clickable {
                                // The anchor is converted to world units with the current
                                // viewport, so the image lands where the pill was shown even after
                                // a pan.
                                viewModel.pasteImageFromClipboard(viewport.value.screenToWorld(anchor, pixelDensity))
                                // Hides the pill whether or not the paste succeeds.
                                pastePillAnchor.value = null
                            }
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                    )
                }
            }
            // The zero-size box moved to the anchor gives the DropdownMenu a place to open from;
            // the menu positions itself relative to that box.
            contextMenuRequest.value?.let { request ->
                Box(Modifier.offset { IntOffset(request.anchorOnScreen.x.roundToInt(), request.anchorOnScreen.y.roundToInt()) }) {
                    // The menu stays open as long as a request exists; dismissing it clears the
                    // request, which removes it.
                    DropdownMenu(expanded = true, onDismissRequest = { contextMenuRequest.value = null }) {
                        // Colour choices are offered only when the menu targets nodes; a menu on
                        // any other target offers only Delete.
                        if (request.target is CanvasSelection.Nodes) {
                            CanvasInkColor.entries.forEach { ink ->
                                DropdownMenuItem(
                                    text = { Text(ink.storageName.replaceFirstChar { it.uppercase() }) },
                                    leadingIcon = { SettingsColorDot(ink.color) },
                                    onClick = {
                                        viewModel.setNodeColor(request.target.nodeIds, ink.storageName)
                                        contextMenuRequest.value = null
                                    },
                                )
                            }
                        }
                        // Delete is offered for every target and also receives the editing id, so
                        // deleteItems can act on an item that is being edited.
                        DropdownMenuItem(
                            text = { Text(stringResource(Res.string.common_delete)) },
                            onClick = {
                                deleteItems(viewModel, editingNodeId, selection, request.target)
                                contextMenuRequest.value = null
                            },
                        )
                    }
                }
            }
        }
    } }
}

/** The bar above the board: back, title, undo and redo, the tools, and trash. */
@Composable
private fun CanvasToolBar(
    title: String,
    isStickyNote: Boolean,
    activeTool: MutableState<CanvasTool?>,
    canUndo: Boolean,
    canRedo: Boolean,
    onBack: () -> Unit,
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    onPickImage: () -> Unit,
    onShape: (CanvasNodeShape) -> Unit,
    onTrash: () -> Unit,
) {
    // A 48dp row: back, the title taking the spare width, undo and redo, the tools, shapes, image,
    // then trash.
    Row(Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // A sticky-note window has no screen to go back to, so the back button is left out.
        if (!isStickyNote) ToolBarButton(Res.drawable.arrow_left, stringResource(Res.string.common_back), false, onClick = onBack)
        Text(title, style = MaterialTheme.typography.titleMedium, maxLines = 1, modifier = Modifier.weight(1f).padding(horizontal = 8.dp))
        ToolBarButton(Res.drawable.undo_circle, stringResource(Res.string.editor_toolbar_undo), false, enabled = canUndo, onClick = onUndo)
        ToolBarButton(Res.drawable.redo_circle, stringResource(Res.string.editor_toolbar_redo), false, enabled = canRedo, onClick = onRedo)
        Spacer(Modifier.width(8.dp))
        // One toggle per drawing tool; each button is highlighted while its tool is active, and
        // its description is the lowercase enum name.
        listOf(
            CanvasTool.PEN to Res.drawable.pen,
            CanvasTool.HIGHLIGHTER to Res.drawable.text_highlight,
            CanvasTool.ERASER to Res.drawable.eraser,
            CanvasTool.TEXT to Res.drawable.text_tool_2,
            CanvasTool.LINE to Res.drawable.line_tool,
        ).forEach { (tool, icon) ->
            ToolBarButton(icon, tool.name.lowercase(), activeTool.value == tool) {
                // Pressing the active tool's button again clears the active tool.
                activeTool.value = if (activeTool.value == tool) null else tool
            }
        }
        Box {
            // The shapes button toggles SHAPES, and the dropdown's expanded state follows that
            // tool, so the same press opens or closes the menu.
            ToolBarButton(Res.drawable.shapes, "shapes", activeTool.value == CanvasTool.SHAPES) {
                activeTool.value = if (activeTool.value == CanvasTool.SHAPES) null else CanvasTool.SHAPES
            }
            // Dismissing the menu clears the tool. Picking a shape calls onShape, which drops the
            // tool and so closes the menu as well.
            DropdownMenu(expanded = activeTool.value == CanvasTool.SHAPES, onDismissRequest = { activeTool.value = null }) {
                CanvasNodeShape.entries.forEach { shape ->
                    DropdownMenuItem(
                        text = { Text(shape.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }) },
                        leadingIcon = { ShapeIcon(shape, MaterialTheme.colorScheme.onSurface) },
                        onClick = { onShape(shape) },
                    )
                }
            }
        }
        // Picking an image is a one-shot action, so this button is never shown as active.
        ToolBarButton(Res.drawable.image, "image", false, onClick = onPickImage)
        // Hidden in sticky-note windows, the same as the back button.
        if (!isStickyNote) ToolBarButton(Res.drawable.trash, stringResource(Res.string.people_move_to_trash), false, onClick = onTrash)
    }
}

/**
 * A 40dp round button tinted with 15% primary while active; the icon is drawn at 22dp.
 */
@Composable
private fun ToolBarButton(icon: DrawableResource, description: String, isActive: Boolean, enabled: Boolean = true, onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .background(if (isActive) MaterialTheme.colorScheme.primary.copy(alpha = 0.15f) else Color.Transparent),
    ) {
        Icon(painterResource(icon), contentDescription = description, modifier = Modifier.size(22.dp))
    }
}

/** The active drawing tool's colours and widths (or the line styles, or the eraser sizes). */
@Composable
private fun CanvasToolSettingsRow(
    tool: CanvasTool?,
    penStyle: MutableState<com.fendato.domain.canvas.CanvasStrokeStyle>,
    highlighterStyle: MutableState<com.fendato.domain.canvas.CanvasStrokeStyle>,
    lineStrokeStyle: MutableState<com.fendato.domain.canvas.CanvasStrokeStyle>,
    lineStyle: MutableState<CanvasLineStyle>,
    eraserRadius: MutableState<Float>,
) {
    // The stroke style state this row edits; null for the eraser and for tools without strokes.
    val style = when (tool) {
        CanvasTool.PEN -> penStyle
        CanvasTool.HIGHLIGHTER -> highlighterStyle
        CanvasTool.LINE -> lineStrokeStyle
        else -> null
    }
    // Text, shapes or no tool: nothing to show.
    if (style == null && tool != CanvasTool.ERASER) return
    val ink = MaterialTheme.colorScheme.onSurface
    Row(
        Modifier.padding(8.dp).background(MaterialTheme.colorScheme.surface, RoundedCornerShape(20.dp)).padding(horizontal = 8.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Past the return above, a null style can only mean the eraser, which offers only radii.
        if (style == null) {
            // One preview circle per entry of CanvasEraserRadii; the one equal to the current
            // radius is ringed.
            CanvasEraserRadii.forEachIndexed { index, radius ->
                SettingChoice(eraserRadius.value == radius, { eraserRadius.value = radius }) { EraserSizePreviewCircle(ink, index) }
            }
        } else {
            // The first dot stands for a null colour, drawn in the theme's ink, so a stroke with
            // no stored colour follows the theme.
            SettingChoice(style.value.color == null, { style.value = style.value.copy(color = null) }) { SettingsColorDot(ink) }
            // drop(1) leaves the first entry of CanvasInkColor out of this row, after the
            // theme-ink dot.
            CanvasInkColor.entries.drop(1).forEach { color ->
                SettingChoice(style.value.color == color.storageName, { style.value = style.value.copy(color = color.storageName) }) { SettingsColorDot(color.color) }
            }
            Spacer(Modifier.width(12.dp))
            // Width choices are matched by equality with the stored width, so a width not in
            // CanvasStrokeWidths leaves none ringed.
            CanvasStrokeWidths.forEachIndexed { index, width ->
                SettingChoice(style.value.width == width, { style.value = style.value.copy(width = width) }) { LinePanelWidthPreview(index, ink) }
            }
            // Only the line tool also offers line styles.
            if (tool == CanvasTool.LINE) {
                Spacer(Modifier.width(12.dp))
                CanvasLineStyle.entries.forEach { line ->
                    SettingChoice(lineStyle.value == line, { lineStyle.value = line }) { LinePanelStylePreview(line, ink) }
                }
            }
        }
    }
}

/** One choice of a tool setting, ringed when chosen. */
@Composable
private fun SettingChoice(isChosen: Boolean, onClick: () -> Unit, content: @Composable () -> Unit) {
    // A 30dp circle that takes the whole circle as its click area; the 1.5dp ring in the selection
    // colour marks the chosen value.
    Box(
        Modifier
            .padding(2.dp)
            .size(30.dp)
            .clip(CircleShape)
            .then(if (isChosen) Modifier.border(1.5.dp, canvasSelectionColor, CircleShape) else Modifier)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/** The cards and connectors of the board, groups behind, and the labels of the connectors. */
@Composable
private fun CanvasBoardContent(
    canvas: CanvasContent,
    viewport: CanvasViewport,
    selection: CanvasSelection,
    editingNodeId: MutableState<String?>,
    editingEdgeId: MutableState<String?>,
    hoveredNodeId: String?,
    nodeScrollStates: HashMap<String, ScrollState>,
    edgeLabelSizes: HashMap<String, Size>,
    strokeCache: CanvasStrokeCache,
    viewModel: CanvasViewModel,
) {
    // The same density the hit tester and curves use, so the drawn dots and curves line up with
    // the hit areas.
    val density = LocalDensity.current.density
    val glow = canvasSelectionColor
    val selectedIds = selection.selectedNodeIds
    // Groups are drawn in comparator order before everything else, so they sit behind cards and
    // connectors. The hit tester checks groups in the reverse of this same order, so the group
    // drawn last is the one found first.
    canvas.nodes.filter { it.isGroup }.sortedWith(CanvasNodeAreaComparator()).forEach { group ->
        key(group.nodeId) {
            // Setting a thumbnail does nothing on this screen.
            CanvasGroupCard(
                node = group,
                viewport = viewport,
                isSelected = group.nodeId in selectedIds,
                isFocused = group.nodeId == hoveredNodeId,
                glowColor = glow,
                onSetThumbnail = {},
                isEditing = editingNodeId.value == group.nodeId,
                onCommitTitle = { viewModel.setNodeText(group.nodeId, it) },
            )
        }
    }
    // Unselected connectors use the ink colour at 60% alpha; the selected one uses the glow
    // colour.
    val edgeColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
    // A lookup over all nodes, shared by the edge curves, labels and connector dots below.
    val nodesById = canvas.nodes.associateBy { it.nodeId }
    // One canvas for all connectors, composed after the groups and before the cards, so lines show
    // over groups and under cards.
    Canvas(Modifier.fillMaxSize()) {
        canvas.edges.forEach { edge ->
            val curve = edge.screenCurveFor(nodesById, viewport, density) ?: return@forEach
            drawCanvasEdge(
                scope = this,
                curve = curve,
                color = if (selection == CanvasSelection.Edge(edge.edgeId)) glow else edgeColor,
                strokePx = EDGE_STROKE_WIDTH.toPx() * viewport.zoom,
                arrowSizePx = ARROW_SIZE.toPx() * viewport.zoom,
            )
        }
    }
    // A label box exists for every edge with a label, and for the edge being edited even when it
    // has no label yet.
    canvas.edges.filter { it.label != null || it.edgeId == editingEdgeId.value }.forEach { edge ->
        val middle = edge.screenCurveFor(nodesById, viewport, density)?.pointAt(0.5f)
        if (middle != null) key(edge.edgeId) {
            // Starts at zero, so on the first frame the label's top-left sits at the curve's
            // middle; once measured it is centred, e.g. an 80×20 label at (200, 100) is placed at
            // (160, 90).
            var labelSize by remember { mutableStateOf(IntSize.Zero) }
            Box(
                Modifier
                    .offset { IntOffset((middle.x - labelSize.width / 2f).roundToInt(), (middle.y - labelSize.height / 2f).roundToInt()) }
                    .onSizeChanged {
                        labelSize = it
                        // The size is also recorded for the hit tester, so a press on the label
                        // picks its edge.
                        edgeLabelSizes[edge.edgeId] = Size(it.width.toFloat(), it.height.toFloat())
                    }
                    .background(MaterialTheme.colorScheme.background, RoundedCornerShape(4.dp))
                    .padding(horizontal = 6.dp, vertical = 2.dp),
            ) {
                // Font size follows zoom: 13sp at zoom 1, 26sp at zoom 2.
                val style = TextStyle(color = MaterialTheme.colorScheme.onSurface, fontSize = (13 * viewport.zoom).sp)
                if (edge.edgeId == editingEdgeId.value) {
                    val focus = remember { FocusRequester() }
                    // Starts from the current label, or empty when there is none.
                    var text by remember { mutableStateOf(edge.label.orEmpty()) }
                    // The field starts unfocused until the request below lands, so only a loss of
                    // focus after having had it ends the editing.
                    var hadFocus by remember { mutableStateOf(false) }
                    BasicTextField(
                        text, { text = it }, textStyle = style, singleLine = true,
                        modifier = Modifier.width(120.dp).focusRequester(focus).onFocusChanged {
                            // A press elsewhere takes the focus back to the board, which ends the editing.
                            if (hadFocus && !it.isFocused) editingEdgeId.value = null
                            hadFocus = it.isFocused
                        },
                    )
                    // Runs once, when the field enters the composition.
                    LaunchedEffect(Unit) { focus.requestFocus() }
                    // The label is saved when the field leaves the composition, for example once
                    // editingEdgeId is cleared, with whatever text was last typed, empty included.
                    androidx.compose.runtime.DisposableEffect(Unit) { onDispose { viewModel.setEdgeLabel(edge.edgeId, text) } }
                } else {
                    Text(edge.label.orEmpty(), style = style)
                }
            }
        }
    }
    // Cards are composed last among the board's items and in list order, so a later card covers an
    // earlier one, matching the hit tester's top-first order.
    canvas.nodes.filter { !it.isGroup }.forEach { node ->
        key(node.nodeId) {
            val isEditing = editingNodeId.value == node.nodeId
            val isSelected = node.nodeId in selectedIds
            when {
                // A free-text card edits in place: onEdit marks it as the one being edited, and
                // onCommit keeps or drops it.
                node.isFreeText -> CanvasFreeTextCard(
                    node = node,
                    viewport = viewport,
                    isEditing = isEditing,
                    isSelected = isSelected,
                    glowColor = glow,
                    onEdit = { editingNodeId.value = node.nodeId },
                    onCommit = { text, size ->
                        // A free text left empty is not kept.
                        if (text.isBlank()) {
                            // A free text committed with only whitespace is deleted.
                            viewModel.deleteNodes(setOf(node.nodeId))
                        } else {
                            viewModel.setNodeText(node.nodeId, text)
                            // The bounds keep the node's stored x and y and take the size the card
                            // reports.
                            viewModel.setNodeBounds(node.nodeId, androidx.compose.ui.geometry.Rect(Offset(node.x, node.y), size))
                        }
                    },
                )
                // Image cards get no editing callbacks.
                node.isImage -> CanvasImageCard(node = node, viewport = viewport, isSelected = isSelected)
                else -> CanvasNodeCard(
                    node = node,
                    viewport = viewport,
                    isEditing = isEditing,
                    isSelected = isSelected,
                    editScroll = nodeScrollStates.getOrPut(node.nodeId) { ScrollState(0) },
                    glowColor = glow,
                    onEdit = { editingNodeId.value = node.nodeId },
                    onTextChange = { viewModel.setNodeText(node.nodeId, it) },
                )
            }
        }
    }
    // The connector dots of the hovered or single selected card.
    val hitTester = CanvasHitTester(canvas, viewport, density, edgeLabelSizes)
    // The hovered card and the single selected card; distinct() draws a card that is both only
    // once, and ids with no node are dropped.
    val dotNodes = listOfNotNull(hoveredNodeId, selection.singleSelectedNodeId).distinct().mapNotNull { nodesById[it] }
    if (dotNodes.isNotEmpty()) {
        // The dots are composed after the cards, so they show over them.
        Canvas(Modifier.fillMaxSize()) {
            dotNodes.forEach { node ->
                com.fendato.data.local.room.entity.CanvasSide.entries.forEach { side ->
                    val at = hitTester.handlePosition(node, side)
                    // A 5dp white dot, ringed in the glow colour below, at the spot the hit tester
                    // uses to grab it.
                    drawCircle(Color.White, 5.dp.toPx(), at)
                    drawCircle(glow, 5.dp.toPx(), at, style = Stroke(1.5.dp.toPx()))
                }
            }
        }
    }
}

/** The ink over the cards: saved strokes, the stroke or line being drawn, drag previews and the eraser ring. */
@Composable
private fun CanvasInkLayer(
    canvas: CanvasContent,
    viewport: CanvasViewport,
    strokeCache: CanvasStrokeCache,
    liveStrokePoints: List<CanvasStrokePoint>,
    liveStrokeTool: CanvasStrokeTool?,
    penStyle: com.fendato.domain.canvas.CanvasStrokeStyle,
    highlighterStyle: com.fendato.domain.canvas.CanvasStrokeStyle,
    liveLine: Pair<Offset, Offset>?,
    lineStyle: CanvasLineStyle,
    lineStrokeStyle: com.fendato.domain.canvas.CanvasStrokeStyle,
    dragPreview: CanvasDragPreview?,
    eraserScreenPosition: Offset?,
    eraserRadius: Float,
) {
    val density = LocalDensity.current.density
    val themeInk = MaterialTheme.colorScheme.onSurface
    // A named colour, or the theme ink when the name is null or not found, with the stroke's
    // opacity as alpha.
    fun inkOf(color: String?, opacity: Float) = (CanvasInkColor.named(color)?.color ?: themeInk).copy(alpha = opacity)
    // Highlighter ink falls back to yellow and is kept translucent: opacity 1 gives alpha 0.35,
    // opacity 0.5 gives 0.175.
    fun highlightOf(color: String?, opacity: Float) = (CanvasInkColor.named(color)?.color ?: CanvasInkColor.YELLOW.color).copy(alpha = 0.35f * opacity)
    Canvas(Modifier.fillMaxSize()) {
        // Screen pixels per world unit for the current zoom and density.
        val scale = viewport.pixelsPerUnit(density)
        // Maps world units to screen pixels: a world point p lands at pan + p × scale, so with
        // scale 2 and pan (10, 20), the point (5, 5) is drawn at (20, 30).
        withTransform({
            translate(viewport.panOffset.x, viewport.panOffset.y)
            scale(scale, scale, Offset.Zero)
        }) {
            // Highlighter strokes are drawn first, so pen and line ink sits on top of them.
            val (marks, pen) = canvas.strokes.partition { it.tool == CanvasStrokeTool.HIGHLIGHTER }
            // Stroke paths are relative to the stroke's x and y, hence the translate for each
            // stroke.
            marks.forEach { stroke -> translate(stroke.x, stroke.y) { drawPath(strokeCache.pathFor(stroke), highlightOf(stroke.color, stroke.opacity)) } }
            pen.forEach { stroke ->
                val ink = inkOf(stroke.color, stroke.opacity)
                // Straight lines are drawn from their two ends rather than a path; a line whose
                // ends the cache cannot give is skipped.
                if (stroke.tool == CanvasStrokeTool.LINE) {
                    lineEndsOf(strokeCache, stroke)?.let { (from, to) -> drawCanvasLine(this, from, to, stroke.width, ink, stroke.linePattern, stroke.hasArrowHead) }
                } else {
                    translate(stroke.x, stroke.y) { drawPath(strokeCache.pathFor(stroke), ink) }
                }
            }
            // The live stroke is drawn last among strokes, in world units, since its points were
            // converted as they were added.
            if (liveStrokePoints.isNotEmpty() && liveStrokeTool != null) {
                val style = if (liveStrokeTool == CanvasStrokeTool.HIGHLIGHTER) highlighterStyle else penStyle
                val color = if (liveStrokeTool == CanvasStrokeTool.HIGHLIGHTER) highlightOf(style.color, style.opacity) else inkOf(style.color, style.opacity)
                // Pressure shapes the outline only when the style allows it and at least one point
                // carries pressure, which only stylus input gives.
                drawPath(strokeOutline(liveStrokePoints, style.width, style.usesPressure && liveStrokePoints.any { it.pressure != null }), color)
            }
            // The live line's ends are already in world units, so it is drawn inside the same
            // transform.
            liveLine?.let { (from, to) ->
                drawCanvasLine(this, from, to, lineStrokeStyle.width, inkOf(lineStrokeStyle.color, lineStrokeStyle.opacity), lineStyle.linePattern, lineStyle.hasArrowHead)
            }
        }
        // The drag preview and the eraser ring are drawn outside the transform, in screen pixels.
        drawDragPreview(this, dragPreview, canvas, viewport, density)
        // The radius is scaled by density, so a radius of 10 is 10dp on any screen, drawn as a 1dp
        // ring.
        eraserScreenPosition?.let { drawCircle(themeInk.copy(alpha = 0.6f), eraserRadius * density, it, style = Stroke(1.dp.toPx())) }
    }
}

/**
 * Draws the outline of a box being dragged out, or the connector being dragged, in screen pixels
 * over everything else.
 */
private fun drawDragPreview(scope: DrawScope, preview: CanvasDragPreview?, canvas: CanvasContent, viewport: CanvasViewport, density: Float) {
    when (preview) {
        is CanvasDragPreview.DrawingBox -> {
            // rectBetween turns the two corners into a rect whichever way the drag goes, drawn
            // with dashes of 6 and gaps of 4, scaled by density.
            val rect = viewport.worldToScreen(rectBetween(preview.startWorld, preview.currentWorld), density)
            scope.drawRect(
                canvasSelectionColor, rect.topLeft, rect.size,
                style = Stroke(1.5f * density, pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f * density, 4f * density))),
            )
        }
        is CanvasDragPreview.DraggingEdgeEnd -> {
            // If the anchored node is gone, no preview is drawn.
            val node = canvas.nodes.firstOrNull { it.nodeId == preview.anchoredNodeId } ?: return
            val fixed = viewport.worldToScreen(node.worldRect.midpointOf(preview.anchoredSide), density)
            // A snap target whose node no longer exists is ignored, and the loose end then follows
            // the pointer's world position.
            val target = preview.snapTarget?.let { snap -> canvas.nodes.firstOrNull { it.nodeId == snap.nodeId }?.let { it to snap.side } }
            val loose = target?.let { (snapNode, side) -> viewport.worldToScreen(snapNode.worldRect.midpointOf(side), density) }
                ?: viewport.worldToScreen(preview.looseEnd, density)
            // With isFixedSnap the curve runs from the anchored end to the loose end. Otherwise it
            // runs the other way, and the loose end uses the target's side, or the anchored side
            // when there is no target.
            val curve = if (preview.isFixedSnap) {
                curveBetween(fixed, preview.anchoredSide, loose, target?.second, density * viewport.zoom)
            } else {
                curveBetween(loose, target?.second ?: preview.anchoredSide, fixed, preview.anchoredSide, density * viewport.zoom)
            }
            // The same look as a selected connector: width 2 and arrow size 10, scaled by density
            // and zoom.
            drawCanvasEdge(scope, curve, canvasSelectionColor, 2f * density * viewport.zoom, 10f * density * viewport.zoom)
        }
        // No drag in progress, so nothing to draw.
        null -> {}
    }
}

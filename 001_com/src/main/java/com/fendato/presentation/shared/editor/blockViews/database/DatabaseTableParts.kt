package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.State
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fendato.domain.database.activeView
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCellStyle
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.ui.theme.HighlightColor
import com.fendato.ui.theme.LocalAppIsDark
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_delete_row
import fendato.shared.generated.resources.database_duplicate_row
import fendato.shared.generated.resources.database_select_row
import org.jetbrains.compose.resources.stringResource

/** The floor of a table row's height, so rows of short text line up as a grid. */
internal val databaseCellMinHeight = 36.dp

/** Inner padding of a table cell's text. */
internal val databaseCellHorizontalPadding = 10.dp
internal val databaseCellVerticalPadding = 8.dp

/** Width of the checkbox column shown while rows are being selected. */
internal val databaseSelectionColumnWidth = 40.dp

/** Size of the small icons drawn inline with text: view pills, row icons. */
internal val databaseInlineIconSize = 16.dp

/** Horizontal padding inside header buttons and view pills. */
internal val headerButtonInnerPadding = 8.dp

/** How near an edge a dragged pill or column starts scrolling its row, and the fastest step. */
internal val columnAutoScrollEdgeWidth = 48.dp
internal val columnAutoScrollMaxStep = 12.dp

/**
 * The scroll step for a pointer [pointerInViewport] pixels into a viewport [viewportWidth] wide:
 * negative near the start, positive near the end, growing to [maxStepPx] at the edge itself and
 * zero between the two edge zones.
 */
internal fun columnAutoScrollStep(pointerInViewport: Float, viewportWidth: Int, edgeWidthPx: Float, maxStepPx: Float): Float {
    if (viewportWidth <= 0 || edgeWidthPx <= 0f) return 0f
    return when {
        pointerInViewport < edgeWidthPx -> -maxStepPx * ((edgeWidthPx - pointerInViewport) / edgeWidthPx).coerceIn(0f, 1f)
        pointerInViewport > viewportWidth - edgeWidthPx ->
            maxStepPx * ((pointerInViewport - (viewportWidth - edgeWidthPx)) / edgeWidthPx).coerceIn(0f, 1f)
        else -> 0f
    }
}

/** Tint of an inline icon drawn next to text in [color]. */
@Composable
internal fun databaseInlineIconTint(color: Color): Color = color

/** Background of the cells of a column (or a view pill) being dragged. */
@Composable
internal fun draggedColumnBackground(): Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)

/** A cell's text colour for a stored colour name, or null for none (the theme's text colour). */
@Composable
internal fun databaseTextColorNamed(name: String?): Color? {
    if (name == null) return null
    val color = HighlightColor.entries.firstOrNull { it.storageName == name } ?: return null
    // The text shade is the other theme's background shade: dark tones on light paper and back.
    return color.backgroundFor(!LocalAppIsDark.current)
}

/** A cell's background colour for a stored colour name, or null for none. */
@Composable
internal fun databaseBackgroundColorNamed(name: String?): Color? {
    if (name == null) return null
    val color = HighlightColor.entries.firstOrNull { it.storageName == name } ?: return null
    return color.backgroundFor(LocalAppIsDark.current)
}

/** Grid lines of a table cell: its right and bottom edges. */
internal fun Modifier.databaseCellLines(lineColor: Color): Modifier = drawBehind {
    val stroke = 1.dp.toPx()
    drawLine(lineColor, Offset(size.width - stroke / 2, 0f), Offset(size.width - stroke / 2, size.height), stroke)
    drawLine(lineColor, Offset(0f, size.height - stroke / 2), Offset(size.width, size.height - stroke / 2), stroke)
}

@JvmName("databaseCellLinesAround")
internal fun databaseCellLines(modifier: Modifier, borderColor: Color): Modifier = modifier.databaseCellLines(borderColor)

/**
 * Keeps a frozen cell at the left edge while the table scrolls sideways: it is moved back by the
 * scroll offset, drawn over the cells scrolling under it on a solid background, with a seam line
 * on its right edge when [gridColor] is given.
 */
internal fun Modifier.staysInPlaceWhileScrolling(
    frozen: Boolean,
    tableScrollState: ScrollState,
    backgroundColor: Color,
    gridColor: Color? = null,
): Modifier {
    if (!frozen) return this
    return this
        .zIndex(1f)
        .graphicsLayer { translationX = tableScrollState.value.toFloat() }
        .background(backgroundColor)
        .then(
            if (gridColor == null) Modifier else Modifier.drawBehind {
                val stroke = 2.dp.toPx()
                drawLine(gridColor, Offset(size.width - stroke / 2, 0f), Offset(size.width - stroke / 2, size.height), stroke)
            },
        )
}

@JvmName("staysInPlaceWhileScrollingAround")
internal fun staysInPlaceWhileScrolling(
    modifier: Modifier,
    isFrozen: Boolean,
    scrollState: ScrollState,
    solidSurface: Color,
    gridColor: Color?,
): Modifier = modifier.staysInPlaceWhileScrolling(isFrozen, scrollState, solidSurface, gridColor)

/** The column being dragged sideways in the header and how far it has moved. */
@Stable
class DatabaseColumnDragState {
    var draggedColumn: DatabaseColumnTarget? by mutableStateOf(null)
    var offsetX by mutableFloatStateOf(0f)

    fun isDragging(column: DatabaseColumnTarget): Boolean = draggedColumn == column

    fun start(column: DatabaseColumnTarget) {
        draggedColumn = column
        offsetX = 0f
    }

    fun reset() {
        draggedColumn = null
        offsetX = 0f
    }
}

/** The cells of the dragged column move with the pointer on [backgroundColor]. */
internal fun Modifier.followsColumnDrag(
    columnDragState: DatabaseColumnDragState,
    column: DatabaseColumnTarget,
    backgroundColor: Color,
): Modifier = if (!columnDragState.isDragging(column)) this else this
    .graphicsLayer { translationX = columnDragState.offsetX }
    .background(backgroundColor)

@JvmName("followsColumnDragAround")
internal fun followsColumnDrag(
    modifier: Modifier,
    dragState: DatabaseColumnDragState,
    column: DatabaseColumnTarget,
    tint: Color,
): Modifier = modifier.followsColumnDrag(dragState, column, tint)

/** The dragged column's cells are drawn above their neighbours. */
internal fun Modifier.raisedWhileColumnDragged(
    columnDragState: DatabaseColumnDragState,
    column: DatabaseColumnTarget,
): Modifier = if (columnDragState.isDragging(column)) this.zIndex(2f) else this

@JvmName("raisedWhileColumnDraggedAround")
internal fun raisedWhileColumnDragged(
    modifier: Modifier,
    dragState: DatabaseColumnDragState,
    column: DatabaseColumnTarget,
): Modifier = modifier.raisedWhileColumnDragged(dragState, column)

/** Which rows are ticked while the table is in row-selection mode. */
@Stable
class DatabaseRowSelection {
    val selectedIds = mutableStateListOf<String>()
    var isSelecting by mutableStateOf(false)
        private set

    fun isSelected(rowId: String): Boolean = rowId in selectedIds

    /** Starts selecting (when not yet) with [rowId] ticked. */
    fun select(rowId: String) {
        isSelecting = true
        if (rowId !in selectedIds) selectedIds.add(rowId)
    }

    fun toggle(rowId: String) {
        if (!selectedIds.remove(rowId)) selectedIds.add(rowId)
    }

    /** Leaves selection mode with nothing ticked. */
    fun clear() {
        selectedIds.clear()
        isSelecting = false
    }
}

/** The checkbox cell leading a row while rows are being selected. */
@Composable
internal fun DatabaseRowCheckboxCell(
    isSelected: Boolean,
    editable: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .width(databaseSelectionColumnWidth)
            .fillMaxHeight()
            .defaultMinSize(minHeight = databaseCellMinHeight),
        contentAlignment = Alignment.Center,
    ) {
        Checkbox(checked = isSelected, onCheckedChange = { onToggle() }, enabled = editable)
    }
}

/**
 * A table cell with its style's background and, on a secondary click, its colour entry and the row
 * actions: select, duplicate and delete the row. [blocksEdits] leaves out the actions that change rows.
 */
@Composable
internal fun DatabaseCellWithActions(
    database: DatabaseBlock,
    rowID: String,
    column: DatabaseColumnTarget,
    effectiveStyle: DatabaseCellStyle,
    shownRowIds: List<String>,
    rowCount: Int,
    width: Int,
    onWidthChosen: (Int) -> Unit,
    blocksEdits: Boolean,
    onTidyRows: () -> Unit,
    editor: DatabaseBlockEditor,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    var showMenu by remember { mutableStateOf(false) }
    val background = databaseBackgroundColorNamed(effectiveStyle.backgroundColorName)
    Box(
        modifier = modifier
            .then(if (background != null) Modifier.background(background) else Modifier)
            .pointerInput(blocksEdits) {
                if (blocksEdits) return@pointerInput
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent(androidx.compose.ui.input.pointer.PointerEventPass.Initial)
                        if (event.type == PointerEventType.Press && event.buttons.isSecondaryPressed) {
                            event.changes.forEach { it.consume() }
                            runAfterKeyboardCloses { showMenu = true }
                        }
                    }
                }
            },
    ) {
        content()
        DatabaseMenu(expanded = showMenu, title = database.displayLabelOf(column), onDismiss = { showMenu = false }) { closeAnd ->
            DatabaseCellStyleOption(database, rowID, column, editor)
            DatabaseMenuOption(
                title = stringResource(Res.string.database_select_row),
                onClick = { closeAnd(onTidyRows) },
                icon = squareCheckIcon,
            )
            DatabaseMenuOption(
                title = stringResource(Res.string.database_duplicate_row),
                onClick = { closeAnd { editor.duplicateRow(database.id, database.activeView().id, shownRowIds, rowID) } },
                icon = copyIcon,
            )
            DatabaseMenuOption(
                title = stringResource(Res.string.database_delete_row),
                onClick = { closeAnd { editor.deleteRow(rowID) } },
                icon = trashIcon,
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}

/**
 * A row of colour dots to pick a style colour from: "none" first, then each named colour as
 * [colorNamed] shows it. The chosen one is ringed; [onChoose] gets the stored name, or null.
 */
@Composable
internal fun DatabaseStyleColorChoices(
    selected: String?,
    colorNamed: @Composable (HighlightColor) -> Color?,
    onChoose: (String?) -> Unit,
) {
    val ring = MaterialTheme.colorScheme.onSurface
    FlowRow(
        modifier = Modifier.padding(horizontal = databaseMenuTextInset, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Box(
            Modifier
                .size(22.dp)
                .clip(CircleShape)
                .border(if (selected == null) 2.dp else 1.dp, if (selected == null) ring else MaterialTheme.colorScheme.outline, CircleShape)
                .clickable { onChoose(null) },
        )
        HighlightColor.entries.forEach { color ->
            val isSelected = color.storageName == selected
            Box(
                Modifier
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(colorNamed(color) ?: Color.Transparent)
                    .border(if (isSelected) 2.dp else 0.dp, if (isSelected) ring else Color.Transparent, CircleShape)
                    .clickable { onChoose(color.storageName) },
            )
        }
    }
}

/**
 * Drops the dragged gallery card next to the card nearest the pointer, through the latest move
 * callback; dropping a card on itself moves nothing. The drag ends either way.
 */
internal fun dropDraggedCard(
    dragState: GalleryDragState,
    latestShownRowIds: State<List<String>>,
    latestOnMoveRow: State<(String, String, Boolean) -> Unit>,
) {
    val draggedId = dragState.draggedRowNoteId
    val spot = dragState.dropSpot()
    dragState.reset()
    if (draggedId == null || spot == null || spot.nextToRowId == draggedId) return
    if (spot.nextToRowId !in latestShownRowIds.value) return
    latestOnMoveRow.value(draggedId, spot.nextToRowId, spot.isAfter)
}

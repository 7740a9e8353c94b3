/*
 * Draws the header of a database table: an optional spacer for the selection column, a cell for
 * each visible column in table order and, when editable, a "+" cell. Each header cell writes its
 * horizontal span into a map shared with the row. A sideways drag adds to the shared
 * DatabaseColumnDragState offset, and on release the row compares centres from that map to choose
 * where the column goes. The right-edge handle keeps the width in local state while dragging and
 * reports it only when the drag ends. The menus on a cell and on "+" make every change through
 * DatabaseBlockEditor.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.domain.database.activeView
import com.fendato.domain.database.builtInPropertiesNotYetAdded
import com.fendato.domain.database.customPropertiesNotShown
import com.fendato.domain.database.sharedPropertiesNotYetAdded
import com.fendato.domain.database.visibleColumnsInTableOrder
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.columnKey
import com.fendato.domain.model.valueTypeOf
import com.fendato.presentation.shared.editor.blockViews.property.displayName
import com.fendato.presentation.shared.editor.blockViews.property.iconResource
import com.fendato.ui.theme.tableGridLineColor
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.database_add_a_property
import fendato.shared.generated.resources.database_new_property
import fendato.shared.generated.resources.database_remove_column
import fendato.shared.generated.resources.delete
import org.jetbrains.compose.resources.stringResource

/** Narrowest a column can be dragged to. */
private const val MinColumnWidth = 80

/**
 * The table's header: one cell per shown column with its icon and name, and a "+" cell at the
 * end. A column's cell opens its menu (formula, number format, calculation, delete property);
 * dragging it sideways moves the column; dragging its right edge sets its width. "+" adds a
 * property: a built-in one, one of this database's or the space's, or a new one.
 */
@Composable
internal fun DatabaseHeaderRow(
    block: DatabaseBlock,
    editor: DatabaseBlockEditor,
    columnWidth: (DatabaseColumnTarget) -> Int,
    onColumnWidthChosen: (DatabaseColumnTarget, Int) -> Unit,
    frozenColumns: Set<DatabaseColumnTarget>,
    tableScrollState: ScrollState,
    showsSelectionColumn: Boolean,
    columnDragState: DatabaseColumnDragState,
    canEdit: Boolean,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    val background = MaterialTheme.colorScheme.background
    val lineColor = tableGridLineColor
    val draggedTint = draggedColumnBackground()
    // A plain remembered map, so writing to it from onPlaced never triggers recomposition. onDrop
    // reads it with getValue, which throws for a column that has not been placed yet.
    val spans = remember { mutableMapOf<DatabaseColumnTarget, HeaderSpan>() }
    // The same ordered list both lays out the cells and is searched for the drop position.
    val columns = block.visibleColumnsInTableOrder()
    // IntrinsicSize.Max gives the row the tallest cell's height, which each cell and resize handle
    // then fills.
    Row(Modifier.height(IntrinsicSize.Max), verticalAlignment = Alignment.CenterVertically) {
        // The spacer lines the header up with the rows' selection column, and it stays in place
        // whenever any column is frozen.
        if (showsSelectionColumn) {
            Spacer(
                Modifier
                    .staysInPlaceWhileScrolling(frozenColumns.isNotEmpty(), tableScrollState, background)
                    .width(databaseSelectionColumnWidth),
            )
        }
        columns.forEach { column ->
            key(column.columnKey) {
                // Worked example: spans A 0–100 (centre 50), B 100–220 (centre 160) and C 220–300
                // (centre 260). Dragging A by +150 puts its centre at 200, and the first other
                // column with a larger centre is C, so A goes before C, giving B, A, C. Past every
                // centre, null is passed. offsetX is read before reset() is called.
                DatabaseHeaderCell(
                    block = block,
                    column = column,
                    editor = editor,
                    width = columnWidth(column),
                    onWidthChosen = { onColumnWidthChosen(column, it) },
                    columnDragState = columnDragState,
                    // Dropped before the first other column whose centre lies right of the dragged one's.
                    onDrop = {
                        val center = spans.getValue(column).center + columnDragState.offsetX
                        columnDragState.reset()
                        editor.moveColumnBefore(block.id, column, columns.firstOrNull { it != column && center < spans.getValue(it).center })
                    },
                    canEdit = canEdit,
                    runAfterKeyboardCloses = runAfterKeyboardCloses,
                    modifier = Modifier
                        .onPlaced { spans[column] = HeaderSpan(it.positionInParent().x, it.positionInParent().x + it.size.width) }
                        .staysInPlaceWhileScrolling(column in frozenColumns, tableScrollState, background)
                        .raisedWhileColumnDragged(columnDragState, column)
                        .followsColumnDrag(columnDragState, column, draggedTint)
                        .databaseCellLines(lineColor),
                )
            }
        }
        // Only an editable table gets the "+" cell.
        if (canEdit) DatabaseAddPropertyButton(block, editor, runAfterKeyboardCloses)
    }
}

/**
 * One header cell. A click opens its menu once the keyboard has closed. A sideways drag on the
 * label moves the column, and the thin strip at its right edge resizes it.
 */
@Composable
private fun DatabaseHeaderCell(
    block: DatabaseBlock,
    column: DatabaseColumnTarget,
    editor: DatabaseBlockEditor,
    width: Int,
    onWidthChosen: (Int) -> Unit,
    columnDragState: DatabaseColumnDragState,
    onDrop: () -> Unit,
    canEdit: Boolean,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
    modifier: Modifier,
) {
    // The menu state is kept per cell, and the key on columnKey keeps it with its column when the
    // order changes.
    var showMenu by remember { mutableStateOf(false) }
    // The width follows the drag and is stored once the drag ends.
    var draggedWidth by remember(width) { mutableIntStateOf(width) }
    // The density is read here because the resize gesture gets pixels and needs dp.
    val density = LocalDensity.current
    // A null value type leaves the menu with neither the formula option nor the number format
    // option.
    val valueType = block.valueTypeOf(column)
    // The width comes from draggedWidth, so a resize shows while the pointer moves and the stored
    // width changes only at the end.
    Box(modifier.width(draggedWidth.dp).fillMaxHeight().defaultMinSize(minHeight = databaseCellMinHeight)) {
        Row(
            Modifier
                .clickable(enabled = canEdit) { runAfterKeyboardCloses { showMenu = true } }
                .pointerInput(canEdit, block) {
                    // When not editable, the block returns before detecting, so no move drag can
                    // start. Keyed on canEdit and block, the detector restarts with the current
                    // onDrop when either one changes.
                    if (!canEdit) return@pointerInput
                    // Starting a drag marks this column, and each movement adds its pixels to the
                    // shared offset. Ending calls onDrop to move the column, and a cancel only
                    // resets the state.
                    detectHorizontalDragGestures(
                        onDragStart = { columnDragState.start(column) },
                        onDragEnd = onDrop,
                        onDragCancel = { columnDragState.reset() },
                        onHorizontalDrag = { _, dragAmount -> columnDragState.offsetX += dragAmount },
                    )
                }
                .padding(horizontal = databaseCellHorizontalPadding, vertical = databaseCellVerticalPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon falls back to the text type's when the column has no value type.
            DatabaseOptionIcon(block.iconOf(column), MaterialTheme.colorScheme.outline)
            // The label takes the space left after the icon and is cut to one line with an
            // ellipsis.
            Text(
                text = block.displayLabelOf(column),
                modifier = Modifier.padding(start = 6.dp).weight(1f),
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.outline,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // The resize strip exists only when editable; otherwise the width set from outside stays
        // fixed.
        if (canEdit) {
            Box(
                Modifier
                    .align(Alignment.CenterEnd)
                    .width(6.dp)
                    .fillMaxHeight()
                    .pointerHoverIcon(PointerIcon.Crosshair)
                    .pointerInput(width) {
                        // Movement below one dp is carried over to the next drag event.
                        var pendingDp = 0f
                        // With density 2, a 3 px move is 1.5 dp: the width grows by 1 and 0.5
                        // carries over, so the next 3 px adds 2. toInt truncates toward zero, so
                        // −1.5 gives −1 and −0.5 carries over. The width never drops below 80, and
                        // only the end of the drag reports it.
                        detectHorizontalDragGestures(
                            onDragEnd = { onWidthChosen(draggedWidth) },
                            onHorizontalDrag = { _, dragAmount ->
                                pendingDp += with(density) { dragAmount.toDp().value }
                                val step = pendingDp.toInt()
                                pendingDp -= step
                                draggedWidth = (draggedWidth + step).coerceAtLeast(MinColumnWidth)
                            },
                        )
                    },
            )
        }
        // The menu's entries depend on the column's value type; every column gets the calculation
        // option.
        DatabaseMenu(expanded = showMenu, title = block.displayLabelOf(column), onDismiss = { showMenu = false }) { closeAnd ->
            if (valueType?.holdsFormula == true) DatabaseFormulaOption(block, column, editor, closeAnd)
            // Number formatting is offered for number columns and for formula columns.
            if (valueType?.holdsNumber == true || valueType?.holdsFormula == true) {
                DatabaseNumberFormatOption(block, column, editor, closeAnd)
            }
            // The calculation option is offered for every column, whatever its type.
            DatabaseCalculateOption(block, column, editor, closeAnd)
            // Only a property of this database can be deleted; built-in columns are hidden from
            // the view settings instead.
            if (column is DatabaseColumnTarget.CustomProperty) {
                DatabaseMenuSectionDivider()
                // A confirmation page: Cancel closes only this page, while Delete closes it, then
                // the whole menu, then deletes the property by its id.
                DatabaseMenuLayer(
                    title = stringResource(Res.string.database_remove_column),
                    triggerContent = ComposableSingletonsDatabaseHeaderRow.removeColumnOption,
                ) { closeLayerAnd ->
                    DatabaseMenuButtons(
                        cancelText = stringResource(Res.string.common_cancel),
                        onCancel = { closeLayerAnd { } },
                        confirmText = stringResource(Res.string.delete),
                        onConfirm = { closeLayerAnd { closeAnd { editor.deleteProperty(block.id, column.propertyId) } } },
                    )
                }
            }
        }
    }
}

/** The "+" at the end of the header, with the properties that can still be added. */
@Composable
private fun DatabaseAddPropertyButton(
    block: DatabaseBlock,
    editor: DatabaseBlockEditor,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // Each "+" cell keeps its own menu state.
    var showMenu by remember { mutableStateOf(false) }
    // Every add from this menu is given the view that was active when the menu was drawn.
    val viewId = block.activeView().id
    Box {
        // The menu opens only after the keyboard has closed, as the header cells' menus do.
        Box(
            Modifier
                .clickable { runAfterKeyboardCloses { showMenu = true } }
                .padding(horizontal = 10.dp, vertical = databaseCellVerticalPadding),
        ) {
            ComposableSingletonsDatabaseHeaderRow.addColumnIcon()
        }
        // The first entry opens a page for making a new property; picking there closes that page
        // and then the menu before its action runs.
        DatabaseMenu(expanded = showMenu, title = stringResource(Res.string.database_add_a_property), onDismiss = { showMenu = false }) { closeAnd ->
            DatabaseMenuLayer(
                title = stringResource(Res.string.database_new_property),
                triggerContent = ComposableSingletonsDatabaseHeaderRow.newPropertyOption,
            ) { closeLayerAnd ->
                DatabaseNewPropertyPage(
                    block = block,
                    editor = editor,
                    onBack = { closeLayerAnd { } },
                    onPick = { action -> closeLayerAnd { closeAnd(action) } },
                    filterViewId = viewId,
                )
            }
            // Three lists feed the menu: built-in properties not yet added, this database's
            // properties not shown, and the space's properties not yet in this database.
            val builtIns = block.builtInPropertiesNotYetAdded()
            val custom = block.customPropertiesNotShown()
            val shared = block.sharedPropertiesNotYetAdded(rememberSharedProperties())
            // The section label appears only when at least one list has something to add.
            if (builtIns.isNotEmpty() || custom.isNotEmpty() || shared.isNotEmpty()) {
                DatabaseMenuSectionDivider()
                DatabaseMenuSectionLabel(stringResource(Res.string.database_add_a_property))
            }
            // This database's properties come back as columns by id, before the space's and the
            // built-in ones.
            custom.forEach { property ->
                DatabaseMenuOption(
                    title = property.name,
                    icon = { DatabaseOptionIcon(property.valueType.iconResource()) },
                    onClick = { closeAnd { editor.addColumn(block.id, DatabaseColumnTarget.CustomProperty(property.id), filterViewId = viewId) } },
                )
            }
            // A space property is passed whole, since the database does not hold it yet.
            shared.forEach { property ->
                DatabaseMenuOption(
                    title = property.name,
                    icon = { DatabaseOptionIcon(property.valueType.iconResource()) },
                    onClick = { closeAnd { editor.addSharedProperty(block.id, property, filterViewId = viewId) } },
                )
            }
            // A built-in property is added as a column of its type.
            builtIns.forEach { type ->
                DatabaseMenuOption(
                    title = type.displayName(),
                    icon = { DatabaseOptionIcon(type.iconResource()) },
                    onClick = { closeAnd { editor.addColumn(block.id, DatabaseColumnTarget.Property(type), filterViewId = viewId) } },
                )
            }
        }
    }
}

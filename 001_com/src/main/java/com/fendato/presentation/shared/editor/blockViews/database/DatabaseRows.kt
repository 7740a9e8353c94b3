package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.fendato.domain.database.activeView
import com.fendato.domain.database.effectiveStyleOf
import com.fendato.domain.database.todayInThisTimeZone
import com.fendato.domain.database.visibleColumnsInTableOrder
import com.fendato.domain.database.DatabaseRow
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.columnKey
import com.fendato.ui.theme.tableGridLineColor

// One row of a database table: its selection checkbox, its cells and its row menu.
@Composable
fun DatabaseRowItem(
    row: DatabaseRow,
    database: DatabaseBlock,
    shownRowIds: List<String>,
    rowCount: Int,
    columnWidth: (DatabaseColumnTarget) -> Int,
    onColumnWidthChosen: (DatabaseColumnTarget, Int) -> Unit,
    showsIcon: Boolean,
    wrapsText: Boolean,
    frozenColumns: Set<DatabaseColumnTarget>,
    tableScrollState: ScrollState,
    rowSelection: DatabaseRowSelection,
    inSelectionMode: Boolean,
    isLocked: Boolean,
    shouldTakeFocus: Boolean,
    historyStepsApplied: Int,
    columnDragState: DatabaseColumnDragState,
    editor: DatabaseBlockEditor,
    onOpenRow: (String) -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Background for the cells of the column being dragged.
    val draggedTint = draggedColumnBackground()
    // Background for frozen cells.
    val solidSurface = MaterialTheme.colorScheme.background
    // The checkbox cell always gets this colour when it is shown. Column cells get it only at the
    // seam column.
    val gridColor = tableGridLineColor

    // Only the first frozen column gets the grid seam, and none does while rows
    // are being selected.
    val seamAfterLastFrozen = if (rowSelection.isSelecting) null else frozenColumns.firstOrNull()

    // While the row checkboxes are showing or the sheet is locked nothing here
    // can be edited.
    val editingDisabled = inSelectionMode || isLocked

    // Taken once for the row and shared by every cell's style.
    val today = todayInThisTimeZone()

    // IntrinsicSize.Max sizes the row to its tallest cell, so cells that fill the height stretch
    // to match it and their backgrounds and grid lines run the full row height.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Max)
            // A floor rather than a fixed height, so cells grow with their content
            // while rows of short text still line up as a uniform grid.
            .defaultMinSize(minHeight = databaseCellMinHeight),
    ) {
        // While rows are being selected a checkbox cell leads the row; it stays in
        // place while the table scrolls whenever any column is frozen.
        if (rowSelection.isSelecting) {
            // The remember keys mean a new toggle lambda is made only when the row or the
            // selection object changes.
            DatabaseRowCheckboxCell(
                isSelected = rowSelection.isSelected(row.noteId),
                editable = !inSelectionMode,
                onToggle = remember(row, rowSelection) { { rowSelection.toggle(row.noteId) } },
                modifier = staysInPlaceWhileScrolling(
                    modifier = Modifier,
                    isFrozen = frozenColumns.isNotEmpty(),
                    scrollState = tableScrollState,
                    solidSurface = solidSurface,
                    gridColor = gridColor,
                ),
            )
        }

        // One cell per visible column, in table order, keyed by column.
        for (column in database.visibleColumnsInTableOrder()) {
            // Keying by column keeps each cell's remembered state with its own column when columns
            // are reordered, hidden or shown. Without the key that state would follow slot
            // position and land on a neighbouring column.
            key(column.columnKey) {
                // Worked out once per cell and passed to both the wrapper and the content, so the
                // two never disagree. It relies on the row's shared today so every cell judges
                // dates against the same day.
                val effectiveStyle = database.effectiveStyleOf(row, column, today)
                // Only the cell of the first frozen column gets a grid colour. Every other cell
                // passes null, so one seam is drawn per row and none while selecting.
                DatabaseCellWithActions(
                    database = database,
                    rowID = row.noteId,
                    column = column,
                    effectiveStyle = effectiveStyle,
                    shownRowIds = shownRowIds,
                    rowCount = rowCount,
                    width = columnWidth(column),
                    onWidthChosen = remember(column, onColumnWidthChosen) {
                        { width -> onColumnWidthChosen(column, width) }
                    },
                    blocksEdits = editingDisabled,
                    onTidyRows = remember(row, rowSelection) { { rowSelection.select(row.noteId) } },
                    editor = editor,
                    runAfterKeyboardCloses = runAfterKeyboardCloses,
                    modifier = followsColumnDrag(
                        modifier = raisedWhileColumnDragged(
                            modifier = staysInPlaceWhileScrolling(
                                modifier = Modifier,
                                isFrozen = column in frozenColumns,
                                scrollState = tableScrollState,
                                solidSurface = solidSurface,
                                gridColor = gridColor.takeIf { column == seamAfterLastFrozen },
                            ),
                            dragState = columnDragState,
                            column = column,
                        ),
                        dragState = columnDragState,
                        column = column,
                        tint = draggedTint,
                    ),
                ) {
                    // editingDisabled reaches the content as well as the wrapper's blocksEdits, so
                    // both refuse edits in the same states.
                    rowItemCellContent(
                        column = column,
                        historyStepsApplied = historyStepsApplied,
                        row = row,
                        showsIcon = showsIcon,
                        columnWidth = columnWidth,
                        effectiveStyle = effectiveStyle,
                        wrapsText = wrapsText,
                        editingDisabled = editingDisabled,
                        inSelectionMode = inSelectionMode,
                        shouldTakeFocus = shouldTakeFocus,
                        editor = editor,
                        database = database,
                        onOpenRow = onOpenRow,
                        runAfterKeyboardCloses = runAfterKeyboardCloses,
                    )
                }
            }
        }

        // Row actions (open, duplicate, select, delete) live behind the row menu.
        DatabaseRowMenuButton(
            inSelectionMode = inSelectionMode,
            isLocked = isLocked,
            onOpen = remember(row, editor, onOpenRow) { { editor.openRow(row.noteId, onOpenRow) } },
            onDuplicate = remember(row, database, shownRowIds, editor) {
                { editor.duplicateRow(database.id, database.activeView().id, shownRowIds, row.noteId) }
            },
            onSelect = remember(row, rowSelection) { { rowSelection.select(row.noteId) } },
            onDelete = remember(row, editor) { { editor.deleteRow(row.noteId) } },
            runAfterKeyboardCloses = runAfterKeyboardCloses,
        )
    }
}

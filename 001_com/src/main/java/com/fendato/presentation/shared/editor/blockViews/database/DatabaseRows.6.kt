package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.input.TextFieldValue
import com.fendato.domain.database.DatabaseRow
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCellStyle
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.presentation.shared.editor.text.TapToCursorPosition

private fun setMenuShown(
    showMenu: MutableState<Boolean>,
    value: Boolean) {
    showMenu.value = value
}
/**
 * Reports the width chosen for a column.
 */
private fun notifyColumnWidthChosen(
    onColumnWidthChosen: (DatabaseColumnTarget, Int) -> Unit,
    column: DatabaseColumnTarget,
    width: Int) {
    onColumnWidthChosen(column, width)
}
@Composable
private fun databaseRowItemCell(
    column: DatabaseColumnTarget,
    historyStepsApplied: Int,
    row: DatabaseRow,
    showsIcon: Boolean,
    columnWidth: (DatabaseColumnTarget) -> Int,
    cellStyle: DatabaseCellStyle,
    wrapsText: Boolean,
    blocksEdits: Boolean,
    inSelectionMode: Boolean,
    shouldTakeFocus: Boolean,
    editor: DatabaseBlockEditor,
    database: DatabaseBlock,
    onOpenRow: (String) -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // Only the title column gets the title cell with icon and open-row handling; every other
    // column is a property cell.
    if (column == DatabaseColumnTarget.NotesTitle) {
        // Keyed on the applied history steps so the title cell starts fresh after each one.
        key(historyStepsApplied) {
            // Each handler is remembered so recompositions reuse the same lambda until its keys
            // change; the rename handler is keyed on database and row so it always targets the
            // current row.
            DatabaseTitleCell(
                row.title,
                showsIcon,
                row.icon,
                columnWidth(column),
                databaseTextColorNamed(cellStyle.textColorName),
                cellStyle.alignment,
                wrapsText,
                blocksEdits,
                !inSelectionMode,
                shouldTakeFocus,
                remember(editor, database, row) {
                    { newValue: String -> editor.renameRow(database.id, row.noteId, newValue) }
                },
                remember(editor) { { editor.finishTyping() } },
                remember(editor) { { editor.clearRowToFocus() } },
                remember(editor, row, onOpenRow) { { editor.openRow(row.noteId, onOpenRow) } },
            )
        }
    } else {
        DatabasePropertyCell(
            row,
            database,
            column,
            cellStyle,
            columnWidth(column),
            wrapsText,
            blocksEdits,
            historyStepsApplied,
            editor,
            runAfterKeyboardCloses,
        )
    }
}
private fun clearTitleFocus(
    focusManager: FocusManager,
    keyboardActionScope: KeyboardActionScope): Unit = focusManager.clearFocus()
private fun onTitleFocusChanged(
    onFocusLost: () -> Unit,
    isFocused: MutableState<Boolean>,
    focusState: FocusState) {
    // Fires onFocusLost only on a focused-to-unfocused change, so an unfocused first report or
    // repeated unfocused reports do nothing; the flag is updated afterwards so this check sees the
    // previous state.
    if(isFocused.value&&!focusState.isFocused){onFocusLost()}
    isFocused.value = focusState.isFocused
}
private fun onTitleTextChanged(
    textsSentButNotYetEchoed: MutableList<String>,
    onTitleChange: (String) -> Unit,
    fieldValue: MutableState<TextFieldValue>,
    newValue: TextFieldValue) {
    // The title stays on one line: line breaks become spaces.
    val cleanedValue = newValue.copy(text = newValue.text.replace('\n',' ').replace('\r',' '))
    // Compared before the assignment below, since afterwards the two texts would always be equal.
    val textChanged = cleanedValue.text != fieldValue.value.text
    fieldValue.value = cleanedValue
// Selection-only changes just move the caret; text changes are recorded and published.
    if (textChanged) {
        // Recorded before onTitleChange runs, so anything the callback triggers already finds this
        // text in the list.
        textsSentButNotYetEchoed.add(cleanedValue.text)
        onTitleChange(cleanedValue.text)
    }
}
private fun updateTitleTapCoordinates(
    tapToCursor: TapToCursorPosition,
    coordinates: LayoutCoordinates): Unit =
    tapToCursor.setTextAreaCoordinates(coordinates)

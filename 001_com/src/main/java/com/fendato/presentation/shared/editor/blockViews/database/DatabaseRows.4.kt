package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import com.fendato.domain.database.DatabaseRow
import com.fendato.domain.database.emptyCell
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCellStyle
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.columnKey
import com.fendato.presentation.shared.editor.blockViews.property.PropertyCheckboxValue
import com.fendato.presentation.shared.editor.blockViews.property.PropertyDateValue
import com.fendato.presentation.shared.editor.blockViews.property.PropertyTagsValue
import com.fendato.presentation.shared.editor.blockViews.property.PropertyTextValue
import com.fendato.presentation.shared.editor.blockViews.property.PropertyPeopleValue
import com.fendato.ui.theme.tableGridLineColor

/**
 * Picks one value view per cell. The branch order in the when below decides which view a cell
 * gets.
 */
@Composable
/** A database value cell: renders the row's property for the column with the
 *  property value view matching its value type. */
private fun DatabasePropertyCell(
    row: DatabaseRow,
    database: DatabaseBlock,
    column: DatabaseColumnTarget,
    style: DatabaseCellStyle,
    width: Int,
    wrapsText: Boolean,
    inSelectionMode: Boolean,
    historyStepsApplied: Int,
    editor: DatabaseBlockEditor,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // A row with no stored cell for this column still renders, using an empty cell built for this
    // database, column and row.
    val cell = row.cell(column) ?: emptyCell(database, column, row.noteId, 0L)
    // Null when the column has no number format set, and then a number cell takes the plain text
    // branch.
    val numberFormat = database.numberFormats[column.columnKey]
    val formulaResult = row.formulaResult(column)
    val cellBorderColor = tableGridLineColor
    val valueModifier = Modifier.fillMaxWidth()
    val labelColor = databaseTextColorNamed(style.textColorName)
    // Kept across recompositions so that focus loss is reported only after the cell has actually
    // been focused. Compose also calls onFocusChanged once with an unfocused state when the cell
    // first appears, and that call must not reach onCellFocusLost.
    val hadFocus = remember { mutableStateOf(false) }
    val cellModifier = databaseCellLines(
        modifier = Modifier.width(width.dp)
            .fillMaxHeight()
            // Grows with the row: a tag/text value wraps onto more lines.
            .defaultMinSize(minHeight = databaseCellMinHeight),
        borderColor = cellBorderColor,
    )
        .onFocusChanged(
            remember(editor) {
                { state: FocusState ->
                    if (state.isFocused) {
                        hadFocus.value = true
                    } else if (hadFocus.value) {
                        // Cleared before notifying, so a further unfocused event without a new
                        // focus does not call onCellFocusLost twice.
                        hadFocus.value = false
                        editor.onCellFocusLost()
                    }
                }
            }
        )
    // Formula cells take precedence over the cell's own value type.
    Box(
        modifier = cellModifier,
        contentAlignment = Alignment.CenterStart,
    ) {
        // Order matters. A formula result wins over any value type, and the date, tags, checkbox
        // and people checks come before the number check. Anything left, including numbers without
        // a format, falls through to the text field.
        when {
            formulaResult != null -> DatabaseFormulaValue(formulaResult, labelColor, style.alignment, valueModifier, numberFormat, wrapsText)
            cell == null -> Unit
            cell.valueType.holdsDate -> {
                // The callbacks are remembered with database, row and column as keys, so a
                // recycled cell always writes to the row it is currently showing, not to one it
                // showed before.
                PropertyDateValue(
                    value = cell,
                    isSelected = inSelectionMode,
                    onClick = remember(editor, database, row, column) {
                        { range: PropertyDateRange ->
                            editor.updateDate(database, row, column, range)
                        }
                    },
                    openPicker = runAfterKeyboardCloses,
                    modifier = valueModifier,
                    contentColor = labelColor,
                    textAlignment = style.alignment,
                    wrapText = wrapsText,
                )
            }
            cell.valueType.holdsTags -> {
                PropertyTagsValue(
                    property = cell,
                    isSelected = inSelectionMode,
                    onTapAt = remember(editor, database, row, column) {
                        { units: List<*> ->
                            editor.updateTags(database, row, column, units)
                        }
                    },
                    openPicker = runAfterKeyboardCloses,
                    modifier = valueModifier,
                    textStyle = MaterialTheme.typography.labelSmall,
                    textAlignment = style.alignment,
                    wrapText = wrapsText,
                )
            }
            cell.valueType.holdsCheck -> {
                PropertyCheckboxValue(
                    value = cell,
                    isSelected = inSelectionMode,
                    onChange = remember(editor, database, row, column) {
                        { enabled: Boolean ->
                            editor.updateCheck(database, row, column, enabled)
                        }
                    },
                    modifier = valueModifier,
                    textAlignment = style.alignment,
                )
            }
            cell.valueType.holdsPeople -> {
                PropertyPeopleValue(
                    value = cell,
                    isSelected = inSelectionMode,
                    onTapAt = remember(editor, database, row, column) {
                        { names: List<*> ->
                            editor.updatePeople(database, row, column, names)
                        }
                    },
                    openPicker = runAfterKeyboardCloses,
                    modifier = valueModifier,
                    compact = false,
                    textAlignment = style.alignment,
                    wrapText = wrapsText,
                )
            }
            // Both conditions are needed: only a number column with a configured format gets the
            // formatted editor. Otherwise the value is edited as free text.
            cell.valueType.holdsNumber && numberFormat != null -> {
                DatabaseFormattedNumberCell(
                    cell = cell,
                    format = numberFormat,
                    inSelectionMode = inSelectionMode,
                    textColor = labelColor,
                    alignment = style.alignment,
                    historyStepsApplied = historyStepsApplied,
                    onCommit = remember(editor, database, row, column) {
                        { value: String ->
                            editor.updateNumber(database, row, column, value)
                        }
                    },
                )
            }
            else -> {
                // Keyed by the history step so an undo/redo resets the text field.
                key(historyStepsApplied) {
                    // Multiline is enabled so that long text can wrap and make the row taller,
                    // which the minimum-height cell allows.
                    PropertyTextValue(
                        value = cell,
                        isSelected = inSelectionMode,
                        onCommit = remember(editor, database, row, column) {
                            { value: String ->
                                editor.updateText(database, row, column, value)
                            }
                        },
                        modifier = valueModifier,
                        multilineEnabled = true,
                        contentColor = labelColor,
                        textAlignment = style.alignment,
                        wrapText = wrapsText,
                    )
                }
            }
        }
    }
}

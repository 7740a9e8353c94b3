/*
 * Draws a footer row of per-column calculation results under a database table, the menu for
 * picking or removing a column's calculation, and the text shown for each result.
 * DatabaseCalculationRow walks the visible columns in table order and gives each one a cell. Each
 * cell computes its result from the rows with calculate and keeps it in remember until its inputs
 * change. Cells reuse the table's freezing and column-drag modifiers, so the footer stays aligned
 * with the columns above it. DatabaseCalculateOption nests three menu layers and chains their
 * close callbacks, so every layer closes before the editor writes the new calculation.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Calculate
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.domain.database.DatabaseCalculationResult
import com.fendato.domain.database.calculate
import com.fendato.domain.database.calculationOf
import com.fendato.domain.database.calculationsFor
import com.fendato.domain.database.formatCalculatedNumber
import com.fendato.domain.database.textFor
import com.fendato.domain.database.visibleColumnsInTableOrder
import com.fendato.domain.database.DatabaseRow
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseNumberFormat
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.columnKey
import com.fendato.domain.model.valueTypeOf
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.blockViews.property.formatPropertyDate
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_calculate
import fendato.shared.generated.resources.database_calculation_none
import fendato.shared.generated.resources.database_day_count
import fendato.shared.generated.resources.database_remove_calculation
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun DatabaseCalculationRow(
    block: DatabaseBlock,
    rows: List<DatabaseRow>,
    columnWidth: (DatabaseColumnTarget) -> Int,
    columnDragState: DatabaseColumnDragState,
    frozenColumns: Set<DatabaseColumnTarget>,
    tableScrollState: ScrollState,
    showsSelectionColumn: Boolean,
) {
    // Table order matches the header, so the footer cell for each column sits directly under it.
    val columns = block.visibleColumnsInTableOrder()
    // The row is hidden when no visible column has a calculation.
    if (columns.all { block.calculationOf(it) == null }) return
    // Read once, outside the per-column loop, and shared by every cell's drag modifier.
    val draggedBackground = draggedColumnBackground()
    val backgroundColor = MaterialTheme.colorScheme.background

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // This blank spacer takes the width of the selection column, so the first calculation cell
        // lines up with the first data column. It stays in place whenever any column is frozen, as
        // the selection column does.
        if (showsSelectionColumn) {
            Spacer(
                Modifier
                    .staysInPlaceWhileScrolling(
                        frozen = frozenColumns.isNotEmpty(),
                        tableScrollState = tableScrollState,
                        backgroundColor = backgroundColor,
                    )
                    .width(databaseSelectionColumnWidth)
                    .defaultMinSize(minHeight = CalculationCellMinHeight),
            )
        }
        // Keying by column key ties each cell's remembered result to its column, so reordering
        // columns does not hand one column's result to another.
        columns.forEach { column ->
            key(column.columnKey) {
                // The modifiers follow the column's frozen and dragged state, so the footer cell
                // scrolls, lifts and moves together with its column.
                DatabaseCalculationCell(
                    block = block,
                    rows = rows,
                    column = column,
                    width = columnWidth(column),
                    modifier = Modifier
                        .staysInPlaceWhileScrolling(
                            frozen = column in frozenColumns,
                            tableScrollState = tableScrollState,
                            backgroundColor = backgroundColor,
                        )
                        .raisedWhileColumnDragged(
                            columnDragState = columnDragState,
                            column = column,
                        )
                        .followsColumnDrag(
                            columnDragState = columnDragState,
                            column = column,
                            backgroundColor = draggedBackground,
                        ),
                )
            }
        }
    }
}

@Composable
private fun DatabaseCalculationCell(
    block: DatabaseBlock,
    rows: List<DatabaseRow>,
    column: DatabaseColumnTarget,
    width: Int,
    modifier: Modifier = Modifier,
) {
    // A column with no calculation still gets a cell of full width. The cell stays empty and the
    // cells after it stay aligned.
    val calculation = block.calculationOf(column)
    // A column whose value type cannot be resolved is treated as text, so only calculations valid
    // for text apply to it.
    val valueType = block.valueTypeOf(column) ?: PropertyValueType.TEXT
    // The result is recomputed only when one of these four keys changes. When the calculation is
    // null, the result is null and calculate is never called.
    val result = remember(rows, column, valueType, calculation) {
        calculation?.let { rows.calculate(column, valueType, it) }
    }

    Box(
        modifier = modifier
            .width(width.dp)
            .defaultMinSize(minHeight = CalculationCellMinHeight)
            .padding(horizontal = databaseCellHorizontalPadding, vertical = 8.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // Both checks are needed: with a calculation but a null result, nothing is drawn, so no
        // label appears without a value.
        if (calculation != null && result != null) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = calculation.shortDisplayName(),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.outline,
                    maxLines = 1,
                )
                Spacer(Modifier.width(6.dp))
                // The column's number format is looked up by column key. When the column has no
                // format, the default formatting in displayText is used.
                Text(
                    text = result.displayTextIn(block.numberFormats[column.columnKey]),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * Shared by the selection spacer and every cell, so the row keeps one minimum height even when all
 * cells are empty.
 */
private val CalculationCellMinHeight = 36.dp

@Composable
fun DatabaseCalculateOption(
    block: DatabaseBlock,
    column: DatabaseColumnTarget,
    editor: DatabaseBlockEditor,
    closeMenuAnd: (() -> Unit) -> Unit,
) {
    // The current calculation drives three things: the trailing label, which group and item show
    // as selected, and whether the remove option appears.
    val current = block.calculationOf(column)
    val valueType = block.valueTypeOf(column) ?: PropertyValueType.TEXT
    // groupBy keeps groups in the order they first appear, and keeps each group's calculations in
    // their original order, so the menu follows calculationsFor.
    val calculationsByGroup = calculationsFor(valueType).groupBy { it.group }

    DatabaseMenuLayer(
        title = stringResource(Res.string.database_calculate),
        triggerContent = { openChild ->
            val value = current
            DatabaseMenuOption(
                title = stringResource(Res.string.database_calculate),
                onClick = openChild,
                icon = {
                    Icon(
                        imageVector = Icons.Outlined.Calculate,
                        contentDescription = null,
                    )
                },
                trailing = if (value == null) {
                    // With no calculation set, the trigger shows no trailing label.
                    null
                } else {
                    {
                        Text(
                            text = value.displayName(),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.outline,
                            maxLines = 1,
                        )
                    }
                },
            )
        },
    ) { closeCalculateAnd ->
        calculationsByGroup.forEach { (group, calculations) ->
            key(group) {
                // Each group opens as its own submenu. A group is marked selected when it holds
                // the current calculation.
                DatabaseMenuLayer(
                    title = group.displayName(),
                    triggerContent = { openChild ->
                        DatabaseMenuOption(
                            title = group.displayName(),
                            selected = current?.group == group,
                            onClick = openChild,
                            trailing = if (isDesktopPlatform()) {
                                // The arrow that hints at a submenu is shown only on platforms
                                // other than desktop.
                                null
                            } else {
                                {
                                    Icon(
                                        imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight,
                                        contentDescription = null,
                                    )
                                }
                            },
                        )
                    },
                ) { closeGroupAnd ->
                    calculations.forEach { calculation ->
                        DatabaseMenuOption(
                            title = calculation.displayName(),
                            selected = calculation == current,
                            onClick = {
                                closeGroupAnd {
                                    // The action is passed inward through each close callback, so
                                    // the group layer, then the calculate layer, then the whole
                                    // menu close before setCalculation runs as the last step.
                                    closeCalculateAnd {
                                        closeMenuAnd {
                                            editor.setCalculation(
                                                blockId = block.id,
                                                target = column,
                                                calculation = calculation,
                                            )
                                        }
                                    }
                                }
                            },
                        )
                    }
                }
            }
        }
        // The remove option appears only when the column already has a calculation.
        if (current != null) {
            DatabaseMenuOption(
                title = stringResource(Res.string.database_remove_calculation),
                icon = {
                    Icon(
                        imageVector = Icons.Outlined.Delete,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.error,
                    )
                },
                color = MaterialTheme.colorScheme.error,
                onClick = {
                    closeCalculateAnd {
                        closeMenuAnd {
                            // Passing null clears the calculation. Once no visible column has one,
                            // the whole footer row disappears.
                            editor.setCalculation(block.id, column, null)
                        }
                    }
                },
            )
        }
    }
}

@Composable
fun DatabaseCalculationResult.displayTextIn(numberFormat: DatabaseNumberFormat?): String {
    // Any result kind other than NumberValue gives a null number here, so only numeric results can
    // use a column's number format.
    val number = (this as? DatabaseCalculationResult.NumberValue)?.number
    // Both the number and the format must be present to use the format. For example, a NumberValue
    // with a null number, or any number in a column with no format, falls back to displayText.
    return if (number != null && numberFormat != null) numberFormat.textFor(number) else displayText()
}

/**
 * Every result kind maps to text. A missing date, day count or number shows the shared "none"
 * string in place of an empty cell.
 */
@Composable
fun DatabaseCalculationResult.displayText(): String = when (this) {
    is DatabaseCalculationResult.Count -> value.toString()
    is DatabaseCalculationResult.DateValue -> date?.let(::formatPropertyDate)
        ?: stringResource(Res.string.database_calculation_none)

    is DatabaseCalculationResult.DayCount -> days?.let { count ->
        pluralStringResource(Res.plurals.database_day_count, count, count)
    } ?: stringResource(Res.string.database_calculation_none)

    is DatabaseCalculationResult.NumberValue -> number?.formatCalculatedNumber()
        ?: stringResource(Res.string.database_calculation_none)

    is DatabaseCalculationResult.Percent -> {
        // The value is stored in tenths of a percent. For example, 125 splits into 12 and 5 and
        // prints "12.5%", while 120 drops the zero tenth and prints "12%".
        val whole = tenthsOfAPercent / 10
        val tenths = tenthsOfAPercent % 10
        if (tenths == 0) "$whole%" else "$whole.$tenths%"
    }
}

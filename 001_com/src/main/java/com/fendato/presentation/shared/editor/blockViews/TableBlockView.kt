/*
 * Renders a table block as a grid of text fields with controls to add a row or column and to
 * delete the block. The grid is never edited in place: every change builds a new list of rows from
 * the current one and passes it to the update callback. The caller then supplies the changed
 * block. In selection mode the cells become read-only and the controls are hidden.
 */
package com.fendato.presentation.shared.editor.blockViews

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.TableBlock
import com.fendato.domain.model.TableCellStyle
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.plus
import org.jetbrains.compose.resources.painterResource

/**
 * A simple table: every cell is typed into in place; the buttons add a column or a row, or delete
 * the table. Each edit hands the whole grid to [onUpdate].
 */
@Composable
fun TableBlockView(
    block: TableBlock,
    inSelectionMode: Boolean,
    onDelete: () -> Unit,
    onUpdate: (List<List<String>>) -> Unit,
    onChangeStyle: (Map<String, TableCellStyle>, Map<String, TableCellStyle>, Map<String, TableCellStyle>) -> Unit,
) {
    // An empty table is shown as one empty cell. The first edit then sends that one-cell grid back
    // as the table's content.
    val rows = block.rows.ifEmpty { listOf(listOf("")) }
    // Rows may differ in length, so the widest row sets the column count, and shorter rows show
    // blank cells.
    val columnCount = rows.maxOf { it.size }.coerceAtLeast(1)
    val lineColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f)
    Row(Modifier.padding(vertical = 4.dp).horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.Top) {
        Column(Modifier.border(1.dp, lineColor)) {
            rows.forEachIndexed { r, row ->
                Row {
                    for (c in 0 until columnCount) {
                        // A cell past a short row's end shows as empty. Typing into it pads that
                        // row to the full width. For example, with rows [a, b] and [c], typing x
                        // in the second cell of the second row sends [a, b] and [c, x], and leaves
                        // other rows as they were.
                        BasicTextField(
                            value = row.getOrElse(c) { "" },
                            onValueChange = { text ->
                                onUpdate(rows.mapIndexed { i, cells ->
                                    if (i != r) cells else List(columnCount) { j -> if (j == c) text else cells.getOrElse(j) { "" } }
                                })
                            },
                            readOnly = inSelectionMode,
                            textStyle = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                            cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                            modifier = Modifier.width(140.dp).border(0.5.dp, lineColor).padding(8.dp),
                        )
                    }
                }
            }
            if (!inSelectionMode) {
                // Appends one row of empty cells as wide as the current column count.
                Icon(
                    painter = painterResource(Res.drawable.plus),
                    contentDescription = null,
                    modifier = Modifier.clickable { onUpdate(rows + listOf(List(columnCount) { "" })) }.padding(6.dp).size(17.dp),
                    tint = MaterialTheme.colorScheme.outline,
                )
            }
        }
        if (!inSelectionMode) {
            Column {
                // Pads every row to one past the column count, so short rows are filled as well.
                // With a count of 2, row [c] gains two empty cells and becomes three wide.
                Row(Modifier.clickable { onUpdate(rows.map { it + List(columnCount + 1 - it.size) { "" } }) }.padding(6.dp)) {
                    TableBlockViewComposables.addColumnIcon()
                }
                // The delete control calls the caller's handler with no confirmation in this view.
                Row(Modifier.clickable(onClick = onDelete)) { TableBlockViewComposables.deleteIcon() }
            }
        }
    }
}

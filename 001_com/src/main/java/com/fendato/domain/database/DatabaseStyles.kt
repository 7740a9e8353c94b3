package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCellStyle
import com.fendato.domain.model.DatabaseColorRuleTarget
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.columnKey
import kotlinx.datetime.LocalDate

internal const val CELL_STYLE_KEY_SEPARATOR = "/"

/** The key of one cell's style in [DatabaseBlock.cellStyles]: the row note id, then the column key. */
fun cellStyleKey(rowNoteId: String, column: DatabaseColumnTarget): String =
    "$rowNoteId$CELL_STYLE_KEY_SEPARATOR${column.columnKey}"

/**
 * The style a cell is drawn with. Layers from the bottom: the column's style, the row's style,
 * the matching color rules (in rule order) and the cell's own style; each set field covers the
 * ones below. A CELL rule only colors the cells of its condition's column.
 */
fun DatabaseBlock.effectiveStyleOf(
    row: DatabaseRow,
    column: DatabaseColumnTarget,
    today: LocalDate,
): DatabaseCellStyle {
    val ruleStyles = colorRules
        .filter { rule -> rule.target == DatabaseColorRuleTarget.ROW || rule.condition.target == column }
        // A rule whose condition still lacks its value colors nothing.
        .filter { rule -> usableValueTypeOf(rule.condition) != null && rowMatches(row, rule.condition, today) }
        .map { rule -> DatabaseCellStyle(rule.textColorName, rule.backgroundColorName) }
    val layers = listOfNotNull(columnStyles[column.columnKey], rowStyles[row.noteId]) +
        ruleStyles +
        listOfNotNull(cellStyles[cellStyleKey(row.noteId, column)])
    return layers.fold(DatabaseCellStyle()) { below, above ->
        DatabaseCellStyle(
            textColorName = above.textColorName ?: below.textColorName,
            backgroundColorName = above.backgroundColorName ?: below.backgroundColorName,
            alignment = above.alignment ?: below.alignment,
        )
    }
}

/** [database] with the row and cell styles of row [sourceRowId] also set for row [copyRowId]. */
fun withRowStylesCopied(database: DatabaseBlock, sourceRowId: String, copyRowId: String): DatabaseBlock {
    val sourcePrefix = "$sourceRowId$CELL_STYLE_KEY_SEPARATOR"
    val copiedCellStyles = database.cellStyles
        .filterKeys { it.startsWith(sourcePrefix) }
        .mapKeys { (key) -> "$copyRowId$CELL_STYLE_KEY_SEPARATOR${key.removePrefix(sourcePrefix)}" }
    val rowStyle = database.rowStyles[sourceRowId]
    return database.copy(
        rowStyles = if (rowStyle == null) database.rowStyles else database.rowStyles + (copyRowId to rowStyle),
        cellStyles = database.cellStyles + copiedCellStyles,
    )
}

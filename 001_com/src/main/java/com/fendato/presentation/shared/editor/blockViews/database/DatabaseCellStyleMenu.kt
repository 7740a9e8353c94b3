/*
 * Edits one DatabaseCellStyle of a database block. The style sits in one of three maps, keyed by
 * cell, row or column, and a local index picks which map. Each colour or alignment choice copies
 * the shown style with one field changed. All three maps then go back through editor.setStyles,
 * and an entry equal to the empty style is taken out rather than stored.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.fendato.domain.database.cellStyleKey
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseCellStyle
import com.fendato.domain.model.DatabaseColorRuleTarget
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.model.columnKey
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.components_clear
import fendato.shared.generated.resources.database_color
import fendato.shared.generated.resources.editor_align_center
import fendato.shared.generated.resources.editor_align_left
import fendato.shared.generated.resources.editor_align_right
import fendato.shared.generated.resources.editor_slash_section_alignment
import fendato.shared.generated.resources.editor_table_background_color
import fendato.shared.generated.resources.editor_table_text_color
import org.jetbrains.compose.resources.stringResource

/**
 * The cell menu's colour entry: the text colour, background and alignment of the cell, its row or
 * its column (chosen at the top of its page); "Clear" takes that style back to none.
 */
@Composable
internal fun DatabaseCellStyleOption(database: DatabaseBlock, rowID: String, column: DatabaseColumnTarget, editor: DatabaseBlockEditor) {
    // 0: the cell's own style, 1: its row's, 2: its column's.
    var target by remember { mutableStateOf(0) }
    // The layer's close callback is ignored, so the page stays open after each colour or alignment
    // choice.
    DatabaseMenuLayer(title = stringResource(Res.string.database_color), icon = paletteIcon) { _ ->
        val keys = listOf(cellStyleKey(rowID, column), rowID, column.columnKey)
        val styles = listOf(database.cellStyles, database.rowStyles, database.columnStyles)
        // A missing entry reads as the empty style, so no alignment shows as selected and Clear
        // stays hidden.
        val style = styles[target][keys[target]] ?: DatabaseCellStyle()
        // The three maps are set together, the chosen one with this style changed (none: taken out).
        val setStyle = { changed: DatabaseCellStyle ->
            val (cells, rows, columns) = styles.mapIndexed { i, map ->
                if (i != target) map else if (changed == DatabaseCellStyle()) map - keys[i] else map + (keys[i] to changed)
            }
            editor.setStyles(database.id, cells, rows, columns)
        }
        // The column's own label names the third target, so the choices read as cell, row and that
        // column.
        listOf(DatabaseColorRuleTarget.CELL.displayName(), DatabaseColorRuleTarget.ROW.displayName(), database.displayLabelOf(column))
            .forEachIndexed { i, label -> DatabaseMenuOption(title = label, selected = i == target, onClick = { target = i }) }
        DatabaseMenuSectionDivider()
        DatabaseMenuSectionLabel(stringResource(Res.string.editor_table_text_color))
        // Each choice is previewed by looking up its storageName; picking one changes only the
        // text colour and keeps the background and alignment.
        DatabaseStyleColorChoices(style.textColorName, { databaseTextColorNamed(it.storageName) }) { setStyle(style.copy(textColorName = it)) }
        DatabaseMenuSectionDivider()
        DatabaseMenuSectionLabel(stringResource(Res.string.editor_table_background_color))
        DatabaseStyleColorChoices(style.backgroundColorName, { databaseBackgroundColorNamed(it.storageName) }) { setStyle(style.copy(backgroundColorName = it)) }
        DatabaseMenuSectionDivider()
        DatabaseMenuSectionLabel(stringResource(Res.string.editor_slash_section_alignment))
        // Each alignment is marked selected when it equals the shown style's, and picking one
        // changes only the alignment.
        listOf(TextAlignment.LEFT to Res.string.editor_align_left, TextAlignment.CENTER to Res.string.editor_align_center, TextAlignment.RIGHT to Res.string.editor_align_right)
            .forEach { (alignment, label) -> DatabaseMenuOption(title = stringResource(label), selected = style.alignment == alignment, onClick = { setStyle(style.copy(alignment = alignment)) }) }
        // Clear sets the empty style, which setStyle turns into taking the key out of the chosen
        // map, so Clear shows only while some field is set.
        if (style != DatabaseCellStyle()) {
            DatabaseMenuSectionDivider()
            DatabaseMenuOption(title = stringResource(Res.string.components_clear), onClick = { setStyle(DatabaseCellStyle()) }, color = MaterialTheme.colorScheme.error)
        }
    }
}

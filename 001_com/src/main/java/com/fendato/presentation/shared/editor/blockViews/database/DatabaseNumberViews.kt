/*
 * Draws numbers in a column's number format and lets the user pick that format. A formatted number
 * is its text plus, when the format's display asks for one, a bar or ring whose fill comes from
 * fillFor. Formula results reuse that path for numbers and draw their other kinds directly. The
 * editable number cell stacks the formatted text over a text field whose own text turns
 * transparent while it is unfocused, and commits the typed text when focus leaves. The format page
 * lists every style and every display, and each pick copies the current format with one field
 * changed.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.domain.database.FormulaValue
import com.fendato.domain.database.formulaNumberText
import com.fendato.domain.database.textFor
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.DatabaseNumberDisplay
import com.fendato.domain.model.columnKey
import com.fendato.domain.model.DatabaseNumberFormat
import com.fendato.domain.model.DatabaseNumberStyle
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.model.numberOrNull
import com.fendato.presentation.shared.components.FendatoCheckbox
import com.fendato.presentation.shared.editor.blockViews.property.formatPropertyDate
import com.fendato.presentation.shared.editor.blockViews.property.toBoxAlignment
import com.fendato.presentation.shared.editor.blockViews.property.toTextAlign

/** How full a bar or ring is for [number]: percent numbers read 1 as full, others 100. */
private fun DatabaseNumberFormat.fillFor(number: Double): Float =
    (if (style == DatabaseNumberStyle.PERCENT) number else number / 100.0).toFloat().coerceIn(0f, 1f)

/** [number] in [format]'s style, with its bar or ring when the format shows one. */
@Composable
private fun DatabaseNumberText(
    number: Double,
    format: DatabaseNumberFormat?,
    color: Color,
    alignment: TextAlignment?,
    wrapsText: Boolean,
) {
    // Without a format the number falls back to formulaNumberText, and the when below draws no bar
    // or ring.
    val text = format?.textFor(number) ?: formulaNumberText(number)
    // A 6 dp gap separates the text from a bar or ring.
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        // Without wrapping the text keeps to one line and ends in an ellipsis when the cell is too
        // narrow.
        Text(
            text = text,
            style = MaterialTheme.typography.bodyLarge,
            color = color,
            textAlign = alignment.toTextAlign(),
            maxLines = if (wrapsText) Int.MAX_VALUE else 1,
            overflow = TextOverflow.Ellipsis,
        )
        // A null format, or any display other than bar and ring, draws the text alone.
        when (format?.display) {
            // fillFor clamps to 0..1: a percent style reads 0.42 as 42 % full, other styles divide
            // by 100 so that 42 is 42 % full, and 250 or a negative number clamps to full or
            // empty.
            DatabaseNumberDisplay.BAR -> LinearProgressIndicator(progress = { format.fillFor(number) }, modifier = Modifier.width(48.dp))
            DatabaseNumberDisplay.RING -> CircularProgressIndicator(progress = { format.fillFor(number) }, modifier = Modifier.size(14.dp), strokeWidth = 2.dp)
            else -> Unit
        }
    }
}

/** A formula's worked-out value for one row; an error shows its message in the error colour. */
@Composable
internal fun DatabaseFormulaValue(
    result: FormulaValue,
    color: Color?,
    alignment: TextAlignment?,
    modifier: Modifier,
    numberFormat: DatabaseNumberFormat?,
    wrapsText: Boolean,
) {
    // Errors ignore this colour and use the theme's error colour instead.
    val textColor = color ?: MaterialTheme.colorScheme.onSurface
    // Uses the same padding as table cells, so formula values line up with typed ones.
    Box(
        modifier = modifier.padding(horizontal = databaseCellHorizontalPadding, vertical = databaseCellVerticalPadding),
        contentAlignment = alignment.toBoxAlignment(),
    ) {
        // Only numbers get the number format. A boolean is a read-only checkbox, since
        // onCheckedChange is null, and a date is drawn without the alignment or wrapping applied.
        when (result) {
            is FormulaValue.Number -> DatabaseNumberText(result.value, numberFormat, textColor, alignment, wrapsText)
            is FormulaValue.Bool -> FendatoCheckbox(isChecked = result.value, onCheckedChange = null)
            is FormulaValue.Date -> Text(formatPropertyDate(result.value), color = textColor, style = MaterialTheme.typography.bodyLarge)
            is FormulaValue.Text -> Text(
                result.value,
                color = textColor,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = alignment.toTextAlign(),
                maxLines = if (wrapsText) Int.MAX_VALUE else 1,
                overflow = TextOverflow.Ellipsis,
            )
            is FormulaValue.Error -> Text(
                result.message,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = if (wrapsText) Int.MAX_VALUE else 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * A number cell of a column with a number format: the number shown in that format, and the plain
 * number to type while the cell has focus. The typed text goes to [onCommit] when focus leaves.
 */
@Composable
internal fun DatabaseFormattedNumberCell(
    cell: PropertyBlock,
    format: DatabaseNumberFormat,
    inSelectionMode: Boolean,
    textColor: Color?,
    alignment: TextAlignment?,
    historyStepsApplied: Int,
    onCommit: (String) -> Unit,
) {
    // A change in historyStepsApplied recreates everything inside, dropping the typed text and the
    // focus flag, so the field starts again from cell.text.
    key(historyStepsApplied) {
        var isFocused by remember { mutableStateOf(false) }
        // Keyed on cell.text, so when the stored text changes the field shows it in place of what
        // was typed.
        var typed by remember(cell.text) { mutableStateOf(cell.text) }
        // When numberOrNull gives null, the raw text stays visible and no formatted overlay is
        // drawn.
        val number = cell.numberOrNull()
        val color = textColor ?: MaterialTheme.colorScheme.onSurface
        Box(
            modifier = Modifier.fillMaxWidth().padding(horizontal = databaseCellHorizontalPadding, vertical = databaseCellVerticalPadding),
            contentAlignment = alignment.toBoxAlignment(),
        ) {
            // The field is always present to take focus and input; the formatted text drawn after
            // it in the Box sits on top of it.
            BasicTextField(
                value = typed,
                onValueChange = { typed = it },
                enabled = !inSelectionMode,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                textStyle = MaterialTheme.typography.bodyLarge.copy(
                    // While not typing the field's own text is hidden under the formatted number.
                    color = if (isFocused || number == null) color else Color.Transparent,
                    textAlign = alignment.toTextAlign(),
                ),
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                modifier = Modifier.fillMaxWidth().onFocusChanged { state ->
                    if (isFocused && !state.isFocused && typed != cell.text) onCommit(typed)
                    // Set only after the check above, which needs the old value to detect a focus
                    // loss. With cell text "12", typing "12.5" and leaving commits "12.5", while
                    // leaving with "12" unchanged commits nothing.
                    isFocused = state.isFocused
                },
            )
            // The overlay shows the stored number rather than the typed text, and keeps it to one
            // line.
            if (!isFocused && number != null) DatabaseNumberText(number, format, color, alignment, wrapsText = false)
        }
    }
}

/**
 * The column menu's number format page: the number styles, then how the number is shown (as a
 * number, bar or ring). The trigger shows the current style.
 */
@Composable
internal fun DatabaseNumberFormatOption(
    block: DatabaseBlock,
    column: DatabaseColumnTarget,
    editor: DatabaseBlockEditor,
    closeMenuAnd: (() -> Unit) -> Unit,
) {
    // Null while the column has no format; the page then ticks nothing.
    val current = block.numberFormats[column.columnKey]
    // The trigger is titled with the number style's name whatever the current style; the chosen
    // style appears as grey trailing text.
    val title = DatabaseNumberStyle.NUMBER.displayName()
    DatabaseMenuLayer(
        title = title,
        triggerContent = { openLayer ->
            DatabaseMenuOption(
                title = title,
                onClick = openLayer,
                icon = ComposableSingletonsDatabaseNumberViews.hashIcon,
                trailing = current?.let { format ->
                    {
                        // Shown only when the column has a format.
                        Text(
                            text = format.style.displayName(),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.outline,
                            maxLines = 1,
                        )
                    }
                },
            )
        },
    ) { closeLayerAnd ->
        val format = current ?: DatabaseNumberFormat()
        // Without a format each pick starts from a default DatabaseNumberFormat, so choosing a
        // style also fixes the default display. Each click closes this page and then passes the
        // edit to closeMenuAnd.
        DatabaseNumberStyle.entries.forEach { style ->
            DatabaseMenuOption(
                title = style.displayName(),
                selected = current != null && style == format.style,
                onClick = { closeLayerAnd { closeMenuAnd { editor.setNumberFormat(block.id, column, format.copy(style = style)) } } },
            )
        }
        DatabaseMenuSectionDivider()
        // Picking a display keeps the current style, and picking a style keeps the current
        // display, because each pick copies format with one field changed.
        DatabaseNumberDisplay.entries.forEach { display ->
            DatabaseMenuOption(
                title = display.displayName(),
                selected = current != null && display == format.display,
                onClick = { closeLayerAnd { closeMenuAnd { editor.setNumberFormat(block.id, column, format.copy(display = display)) } } },
            )
        }
    }
}

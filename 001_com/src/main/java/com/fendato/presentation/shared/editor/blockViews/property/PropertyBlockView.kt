/*
 * Renders one property block as an icon-and-label row and chooses the value editor from the value
 * type's flags, checked in this order: check, date, tags, people or formula, then plain text.
 * Edits leave only through the callbacks, one per kind of value, and nothing here writes the block
 * itself. Tags and text share PropertyTextValue, which keeps its own typed copy. That copy follows
 * the stored value whenever the field has no focus, so outside changes appear without interrupting
 * typing. Dates open PropertyDateEditor from a click on the shown range.
 */
package com.fendato.presentation.shared.editor.blockViews.property

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.PropertyDateRange
import com.fendato.presentation.shared.components.FendatoCheckbox
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.property_empty
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * One property row: the icon and name, then the value in the editor its value type calls for: a
 * check box, dates and times picked in the date editor, tags typed comma-separated, or text.
 */
@Composable
fun PropertyBlockView(
    block: PropertyBlock,
    inSelectionMode: Boolean,
    onTextUpdated: (String) -> Unit,
    onDateUpdated: (PropertyDateRange) -> Unit,
    onTagsUpdated: (List<String>) -> Unit,
    onCheckedUpdated: (Boolean) -> Unit,
    onPeopleUpdated: (List<String>) -> Unit,
    afterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // This 60% tint is shared by the icon, the label, an unset date and the people and formula
    // values.
    val muted = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
    val valueType = block.valueType
    Row(
        Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Icon(painterResource(valueType.iconResource()), contentDescription = null, modifier = Modifier.size(16.dp), tint = muted)
        // The label has a fixed 130dp width, so values in consecutive rows start at the same x
        // position.
        Text(block.displayLabel(), style = MaterialTheme.typography.bodyMedium, color = muted, modifier = Modifier.width(130.dp))
        val emptyText = stringResource(Res.string.property_empty)
        // The first matching flag wins. A value type that held both a check and a date would show
        // only the check box.
        when {
            // In selection mode the check box gets null instead of the callback.
            valueType.holdsCheck -> FendatoCheckbox(block.isChecked, if (inSelectionMode) null else onCheckedUpdated)
            valueType.holdsDate -> {
                // The open flag is remembered per row. PropertyDateEditor shares a Box with the
                // text it opens from.
                var isPicking by remember { mutableStateOf(false) }
                Box {
                    // When the formatter returns null, the localized empty text is shown. The
                    // colour is muted while the start date is unset.
                    Text(
                        text = formatPropertyDateRange(block.dateRange, LocalUsesTwentyFourHourClock.current) ?: emptyText,
                        style = MaterialTheme.typography.bodyLarge,
                        color = if (block.date == null) muted else MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier.clickable(enabled = !inSelectionMode) { afterKeyboardCloses { isPicking = true } },
                    )
                    // The editor is always composed; isPicking is its expanded state, and its
                    // dismiss resets the flag.
                    PropertyDateEditor(block.dateRange, isPicking, { isPicking = false }, onDateUpdated)
                }
            }
            // Tags are shown joined with ", ". Typed text is split on commas, trimmed and stripped
            // of empty entries, so " a, ,b " reports [a, b]. Typing "a," reports [a], and the
            // trailing comma stays visible only while the field has focus.
            valueType.holdsTags -> PropertyTextValue(block.tags.joinToString(", "), emptyText, inSelectionMode) { typed ->
                onTagsUpdated(typed.split(',').map { it.trim() }.filter { it.isNotEmpty() })
            }
            // People and formula values are shown read-only in the muted colour, with the empty
            // text when blank.
            valueType.holdsPeople || valueType.holdsFormula ->
                Text(block.text.ifEmpty { emptyText }, style = MaterialTheme.typography.bodyLarge, color = muted)
            else -> PropertyTextValue(block.text, emptyText, inSelectionMode, onTextUpdated)
        }
    }
}

/** A one-line value typed in place; each change is reported. */
@Composable
private fun PropertyTextValue(stored: String, emptyText: String, readOnly: Boolean, onChange: (String) -> Unit) {
    // The typed copy is seeded from stored only once, since remember has no key. Later updates
    // arrive through the effect below.
    var typed by remember { mutableStateOf(stored) }
    var isFocused by remember { mutableStateOf(false) }
    // A change from elsewhere (sync, undo) replaces what is shown while the field is not being typed in.
    LaunchedEffect(stored, isFocused) { if (!isFocused) typed = stored }
    // Each keystroke updates the local copy and is reported at once; there is no commit step. In
    // selection mode the field is read-only, and the empty text is drawn behind the inner field
    // while typed is empty.
    BasicTextField(
        value = typed,
        onValueChange = { typed = it; onChange(it) },
        readOnly = readOnly,
        singleLine = true,
        textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        modifier = Modifier.fillMaxWidth().onFocusChanged { isFocused = it.isFocused },
        decorationBox = { inner ->
            if (typed.isEmpty()) Text(emptyText, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f))
            inner()
        },
    )
}

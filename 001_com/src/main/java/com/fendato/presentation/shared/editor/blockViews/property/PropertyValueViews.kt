/*
 * Compose views that show a property block's value and edit it in place: free text, a date range,
 * a check box and a tag list. Each view turns its input off while isSelected is true: the text
 * field is disabled, the clickables are disabled and the check box gets no callback. The date and
 * tag views never enter editing on their own. They hand openPicker a lambda that sets their local
 * editing flag, and the caller runs it when it allows editing. Tag chips read their colours from a
 * PropertyTagColorStore injected through Koin and held as Compose state, so a colour change
 * recomposes every chip.
 */
package com.fendato.presentation.shared.editor.blockViews.property

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.shared.components.FendatoCheckbox
import com.fendato.ui.theme.HighlightColor
import com.fendato.ui.theme.LocalAppIsDark
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.delete
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * The text, date and tag views share this padding so their contents line up. The check box uses
 * only 4 dp of horizontal padding.
 */
private val PropertyValueHorizontalPadding = 10.dp
private val PropertyValueVerticalPadding = 8.dp

/** The text alignment for a stored alignment; none lines up at the start. */
fun TextAlignment?.toTextAlign(): TextAlign = when (this) {
    TextAlignment.RIGHT -> TextAlign.End
    TextAlignment.CENTER -> TextAlign.Center
    TextAlignment.JUSTIFY -> TextAlign.Justify
    // LEFT and a missing alignment both map to Start, which follows the layout direction rather
    // than always the left edge.
    TextAlignment.LEFT, null -> TextAlign.Start
}

/** Where a box puts its content for a stored alignment. */
fun TextAlignment?.toBoxAlignment(): Alignment = when (this) {
    // Every case keeps content at the top, so a value that wraps to several lines grows downward.
    TextAlignment.RIGHT -> Alignment.TopEnd
    // JUSTIFY and LEFT have no box counterpart and fall to TopStart through else.
    TextAlignment.CENTER -> Alignment.TopCenter
    else -> Alignment.TopStart
}

/**
 * A text value typed in place. Each change goes to [onCommit] (the editor gathers the keystrokes
 * of one typing run); a change from elsewhere replaces the text while the field is not focused.
 */
@Composable
fun PropertyTextValue(
    value: PropertyBlock,
    isSelected: Boolean,
    onCommit: (String) -> Unit,
    modifier: Modifier = Modifier,
    multilineEnabled: Boolean = false,
    contentColor: Color? = null,
    textAlignment: TextAlignment? = null,
    wrapText: Boolean = true,
) {
    // This local copy shows each keystroke at once. It is remembered without a key, so a new
    // value.text does not reset it. Only the effect below does that.
    var typed by remember { mutableStateOf(value.text) }
    var isFocused by remember { mutableStateOf(false) }
    // Keyed on the text and the focus, this resyncs only while the field is unfocused, so an
    // outside change does not overwrite text being typed. Example: typing "abc" while value.text
    // is still "ab" keeps "abc". When focus leaves, the effect runs again and takes the current
    // value.text.
    LaunchedEffect(value.text, isFocused) { if (!isFocused) typed = value.text }
    val style = MaterialTheme.typography.bodyLarge.copy(
        color = contentColor ?: MaterialTheme.colorScheme.onSurface,
        textAlign = textAlignment.toTextAlign(),
    )
    // Every change is stored locally first and then committed. The field is multi-line only when
    // multilineEnabled and wrapText are both true.
    BasicTextField(
        value = typed,
        onValueChange = { changed ->
            typed = changed
            onCommit(changed)
        },
        enabled = !isSelected,
        singleLine = !(multilineEnabled && wrapText),
        textStyle = style,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        modifier = modifier
            .padding(horizontal = PropertyValueHorizontalPadding, vertical = PropertyValueVerticalPadding)
            .onFocusChanged { isFocused = it.isFocused },
    )
}

/** A date value: the dates and times as text; a click opens the date editor. */
@Composable
fun PropertyDateValue(
    value: PropertyBlock,
    isSelected: Boolean,
    onClick: (PropertyDateRange) -> Unit,
    openPicker: (() -> Unit) -> Unit,
    modifier: Modifier = Modifier,
    contentColor: Color? = null,
    textAlignment: TextAlignment? = null,
    wrapText: Boolean = true,
) {
    // Set through the lambda given to openPicker, and cleared by the dismiss callback handed to
    // PropertyDateEditor.
    var isPicking by remember { mutableStateOf(false) }
    val range = value.dateRange
    // This is null when the range has no start date, and the text then shows as empty.
    val text = formatPropertyDateRange(range, LocalUsesTwentyFourHourClock.current)
    Box(
        modifier = modifier
            .clickable(enabled = !isSelected) { openPicker { isPicking = true } }
            .padding(horizontal = PropertyValueHorizontalPadding, vertical = PropertyValueVerticalPadding),
        contentAlignment = textAlignment.toBoxAlignment(),
    ) {
        // With wrapText off, the text is cut to one line ending in an ellipsis.
        Text(
            text = text ?: "",
            style = MaterialTheme.typography.bodyLarge,
            color = contentColor ?: MaterialTheme.colorScheme.onSurface,
            textAlign = textAlignment.toTextAlign(),
            maxLines = if (wrapText) Int.MAX_VALUE else 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The editor sits inside the clickable box. It gets the current range, the isPicking flag,
        // a callback that clears the flag, and onClick for the range it hands back.
        PropertyDateEditor(range, isPicking, { isPicking = false }, onClick)
    }
}

/** A check box value. */
@Composable
fun PropertyCheckboxValue(
    value: PropertyBlock,
    isSelected: Boolean,
    onChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    textAlignment: TextAlignment? = null,
) {
    Box(modifier = modifier.padding(horizontal = 4.dp), contentAlignment = textAlignment.toBoxAlignment()) {
        // While the block is selected, no callback is passed, so the check box gets nothing to
        // report a change to.
        FendatoCheckbox(isChecked = value.isChecked, onCheckedChange = if (isSelected) null else onChange)
    }
}

/**
 * A tags value: the tags as coloured chips. A click turns them into a comma-separated field; the
 * typed tags are handed to [onTapAt] when the field loses focus.
 */
@Composable
fun PropertyTagsValue(
    property: PropertyBlock,
    isSelected: Boolean,
    onTapAt: (List<String>) -> Unit,
    openPicker: (() -> Unit) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.labelSmall,
    textAlignment: TextAlignment? = null,
    wrapText: Boolean = true,
) {
    // isEditing switches between chips and a text field. typed holds the comma-separated text
    // while editing.
    var isEditing by remember { mutableStateOf(false) }
    var typed by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    Box(
        modifier = modifier
            .clickable(enabled = !isSelected && !isEditing) {
                // The click is disabled while editing, so clicks inside the field do not reseed
                // it. Each time editing starts, typed is rebuilt from the current tags, e.g. ["a",
                // "b"] becomes "a, b".
                openPicker {
                    typed = property.tags.joinToString(", ")
                    isEditing = true
                }
            }
            .padding(horizontal = PropertyValueHorizontalPadding, vertical = PropertyValueVerticalPadding),
        contentAlignment = textAlignment.toBoxAlignment(),
    ) {
        if (isEditing) {
            // hadFocus lives inside the editing branch, so it starts false each time editing
            // begins. Compose reports the initial unfocused state before the focus request lands.
            // Without this flag, that first report would end editing at once.
            var hadFocus by remember { mutableStateOf(false) }
            BasicTextField(
                value = typed,
                onValueChange = { typed = it },
                singleLine = true,
                textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester).onFocusChanged { state ->
                    if (hadFocus && !state.isFocused) {
                        // Editing is switched off before the callback, so the chips show again
                        // even if the callback recomposes.
                        isEditing = false
                        // Example: " a, b,,a " splits to [" a", " b", "", "a "], trims to [a, b,
                        // "", a], drops the empty entry and removes duplicates, giving [a, b].
                        onTapAt(typed.split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct())
                    }
                    // Recorded after the check, so the next report is compared with the previous
                    // focus state.
                    hadFocus = state.isFocused
                },
            )
            // This runs each time the field enters composition. runCatching swallows the exception
            // requestFocus throws if the requester is not yet attached.
            LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }
        } else {
            // With wrapText off, the chips stay in one row and FlowRow leaves out the ones that do
            // not fit.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalArrangement = Arrangement.spacedBy(4.dp), maxLines = if (wrapText) Int.MAX_VALUE else 1) {
                property.tags.forEach { tag ->
                    PropertyTagChip(value = tag, tagPoolKey = property.tagPoolKey, textStyle = textStyle)
                }
            }
        }
    }
}

/**
 * Each chip calls this, and each call collects the same store flow as Compose state.
 */
@Composable
private fun rememberTagColorNames(): Map<String, String> {
    val store = koinInject<PropertyTagColorStore>()
    // collectAsState without an initial value starts from the flow's current value, so the first
    // frame already has the saved colours.
    val names by store.colorNamesByTag.collectAsState()
    return names
}

/** The colour of the tag [name] of property [tagPoolKey]: its saved colour, grey when it has none. */
@Composable
fun rememberPropertyTagColor(tagPoolKey: String?, name: String): Color {
    // A tag with no saved colour name falls back to GRAY's storage name. The background is then
    // chosen for dark or light mode.
    val colorName = rememberTagColorNames()[propertyTagColorKey(tagPoolKey.orEmpty(), name)]
    return HighlightColor.named(colorName ?: HighlightColor.GRAY.storageName).backgroundFor(LocalAppIsDark.current)
}

/** One tag as a small chip in its colour. */
@Composable
fun PropertyTagChip(
    value: String,
    tagPoolKey: String?,
    textStyle: TextStyle = MaterialTheme.typography.labelSmall,
) {
    // The background comes before the padding, so the colour also fills the padding around the
    // text.
    Text(
        text = value,
        style = textStyle,
        color = MaterialTheme.colorScheme.onSurface,
        maxLines = 1,
        modifier = Modifier
            .background(rememberPropertyTagColor(tagPoolKey, value), RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 2.dp),
    )
}

/** The tag menu's delete option; it only opens the confirmation. */
@Composable
fun DeleteTagOption(openConfirmation: () -> Unit) {
    // clickable comes before padding, so the whole padded row takes the click.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = openConfirmation).padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ComposableSingletonsPropertyTagPicker.`lambda-2`()
        // The label uses the theme's error colour to mark the option as destructive.
        Text(stringResource(Res.string.delete), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
    }
}

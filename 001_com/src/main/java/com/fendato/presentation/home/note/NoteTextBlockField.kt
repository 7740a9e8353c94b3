/*
 * Shows a single editable text block. The field keeps its own TextFieldValue, which holds the text
 * and the caret, reports text edits to a BaseEditorViewModel, and turns Enter, Shift+Enter and
 * Backspace into structural calls on that view model. The view model drives the field back through
 * the text parameter and through a FocusRequest, which the field clears once it has acted on it.
 */
package com.fendato.presentation.home.note

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import com.fendato.presentation.shared.editor.BaseEditorViewModel
import com.fendato.presentation.shared.editor.FocusRequest
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.note_empty_note_placeholder
import org.jetbrains.compose.resources.stringResource

/** One text block: Enter splits it, Shift+Enter breaks the line, Backspace at its start joins it to the block above. */
@Composable
internal fun NoteTextBlockField(id: String, text: String, style: TextStyle, focusRequest: FocusRequest?, viewModel: BaseEditorViewModel) {
    // Keyed by id, a different block shown in this slot starts fresh, with its caret at the end of
    // its text.
    var value by remember(id) { mutableStateOf(TextFieldValue(text, TextRange(text.length))) }
    // The focus requester is also keyed by id, so a different block in this slot gets a fresh
    // requester.
    val focusRequester = remember(id) { FocusRequester() }
    // Text changed by the view model (a split, a join, sync) replaces what the field shows.
    LaunchedEffect(text) {
        // The old caret start is kept but clamped to the new length. For example, a caret at 10
        // with new text of 4 characters becomes a collapsed caret at 4.
        if (value.text != text) value = TextFieldValue(text, TextRange(minOf(value.selection.start, text.length)))
    }
    LaunchedEffect(focusRequest) {
        // Every block sees the same request, and only the block whose id matches acts on it.
        if (focusRequest?.id == id) {
            // With placeCursorAtEnd set, the caret moves past the last character before focus is
            // requested.
            if (focusRequest.placeCursorAtEnd) value = value.copy(selection = TextRange(value.text.length))
            focusRequester.requestFocus()
            // The request is cleared once it has been handled.
            viewModel.clearFocusRequest()
        }
    }
    // Only real text changes reach updateBlockText, so moving the caret or changing the selection
    // writes nothing.
    BasicTextField(
        value = value,
        onValueChange = { changed ->
            value = changed
            if (changed.text != text) viewModel.updateBlockText(id, changed.text)
        },
        textStyle = style.copy(color = MaterialTheme.colorScheme.onSurface),
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .onFocusChanged { if (it.isFocused) viewModel.setFocusedBlock(id) }
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Using min and max keeps start at or before end even for a backwards selection.
                // Any selected text is dropped when the line is split. For example, in "hello"
                // with 1..3 selected, the text before is "h" and the text after is "lo".
                val start = value.selection.min
                val end = value.selection.max
                when {
                    // Shift+Enter must be checked before plain Enter, because the plain Enter case
                    // also matches when Shift is held.
                    event.key == Key.Enter && event.isShiftPressed -> {
                        viewModel.handleShiftEnter(id, value.text.substring(0, start), value.text.substring(end)); true
                    }
                    event.key == Key.Enter -> {
                        viewModel.handleEnter(id, value.text.substring(0, start), value.text.substring(end)); true
                    }
                    // An empty block also has its caret at 0, so this case must come before the
                    // start-of-text case.
                    event.key == Key.Backspace && value.text.isEmpty() -> { viewModel.handleBackspaceOnEmpty(id); true }
                    // An end of 0 means the caret sits at the start of the text with nothing
                    // selected.
                    event.key == Key.Backspace && end == 0 -> { viewModel.handleBackspaceAtStartOfText(id); true }
                    else -> false
                }
            },
        decorationBox = { inner ->
            if (value.text.isEmpty()) {
                // The shared empty-note placeholder is shown in the block's own style while the
                // block is empty.
                Text(stringResource(Res.string.note_empty_note_placeholder), style = style,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            inner()
        },
    )
}

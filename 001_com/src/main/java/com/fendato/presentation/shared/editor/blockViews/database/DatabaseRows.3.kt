package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.editor.blockViews.property.toTextAlign
import com.fendato.presentation.shared.editor.text.TapToCursorPosition
import com.fendato.ui.theme.tableGridLineColor
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_open_note
import org.jetbrains.compose.resources.stringResource

@Composable
private fun DatabaseTitleCell(
    title: String,
    showsIcon: Boolean,
    icon: String?,
    width: Int,
    textColor: Color?,
    alignment: TextAlignment?,
    wrapsText: Boolean,
    inSelectionMode: Boolean,
    canOpen: Boolean,
    shouldTakeFocus: Boolean,
    onTitleChange: (String) -> Unit,
    onFocusLost: () -> Unit,
    onFocusTaken: () -> Unit,
    onOpen: () -> Unit,
) {
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val focusRequester = remember { FocusRequester() }
    // The caret starts at the end of the title.
    val valueState = remember { mutableStateOf(TextFieldValue(title, selection = TextRange(title.length))) }
    val tapToCursor = remember { TapToCursorPosition() }
    val cursorMeasurer = rememberTextMeasurer()
    // Set by a tap on the overlay; the focus request itself is made in the
    // effect below.
    val focusAfterTap = remember { mutableStateOf(false) }
    // Texts sent up through onTitleChange that haven't come back as title yet.
    val pendingAutocorrectValues = remember { mutableListOf<String>() }

    // Whether the text field currently has focus.
    val focusedState = remember { mutableStateOf(false) }

    val lineColor = tableGridLineColor
    val baseStyle = MaterialTheme.typography.bodyLarge
    val textStyle = baseStyle.copy(
        color = textColor ?: MaterialTheme.colorScheme.onBackground,
        textAlign = alignment.toTextAlign(),
    )

    // Adopts an outside change of the title, unless it is an echo of one of
    // our own edits.
    LaunchedEffect(title) {
        // When the field already shows this title, every pending edit has been echoed or
        // superseded, so the list is emptied. The field is left untouched.
        if (valueState.value.text == title) {
            pendingAutocorrectValues.clear()
            return@LaunchedEffect
        }
        // A title found in the list is a late echo of an earlier keystroke. Adopting it would roll
        // back text typed since then and jump the caret, so it is ignored.
        if (pendingAutocorrectValues.contains(title)) return@LaunchedEffect
        // Any other title is an outside change. Pending echoes no longer apply, and the field
        // takes the new text with the caret at the end.
        pendingAutocorrectValues.clear()
        valueState.value = TextFieldValue(title, selection = TextRange(title.length))
    }

    // Waits one frame before requesting focus.
    LaunchedEffect(shouldTakeFocus) {
        if (shouldTakeFocus) {
            // Lets a frame pass so the field is composed and attached to focusRequester before
            // focus is asked for.
            withFrameNanos { }
            // requestFocus throws when the requester isn't attached to any node. Here the failure
            // is swallowed, and the keyboard is still shown.
            runCatching { focusRequester.requestFocus() }
            keyboard?.show()
            // Called whether or not the request succeeded.
            onFocusTaken()
        }
    }

    // Applies the focus request made by a tap on the overlay.
    LaunchedEffect(focusAfterTap.value) {
        if (focusAfterTap.value) {
            runCatching { focusRequester.requestFocus() }
            keyboard?.show()
            // Resetting to false means the next tap changes the key again and reruns this effect.
            focusAfterTap.value = false
        }
    }

    Box(
        modifier = Modifier
            .width(width.dp)
            .fillMaxHeight()
            .defaultMinSize(minHeight = DatabaseCellMinHeight)
            .databaseCellLines(lineColor),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = DatabaseCellHorizontalPadding, end = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (showsIcon) {
                DatabaseRowIcon(
                    icon,
                    textStyle,
                    Modifier.padding(end = 6.dp),
                )
            }
            // weight(1f) gives the text the width left between the icon and the open button.
            Box(modifier = Modifier.weight(1f)) {
                // Single-line while not wrapping.
                BasicTextField(
                    value = valueState.value,
                    onValueChange = { newValue ->
                        if (newValue.text != valueState.value.text) {
                            // Recorded before the callback so the title that comes back from this
                            // edit is recognized as an echo and not as an outside change.
                            pendingAutocorrectValues.add(newValue.text)
                            onTitleChange(newValue.text)
                        }
                        valueState.value = newValue
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = DatabaseCellVerticalPadding)
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusState ->
                            val wasFocused = focusedState.value
                            focusedState.value = focusState.isFocused
                            // onFocusLost fires only on a focused-to-unfocused transition. The
                            // unfocused callback when the field first attaches doesn't trigger it.
                            if (wasFocused && !focusState.isFocused) onFocusLost()
                        }
                        .onPreviewKeyEvent {
                            // Enter on key-down ends editing and is consumed. No newline is
                            // inserted even when wrapsText makes the field multi-line. Key-up
                            // events pass through.
                            if (it.key == Key.Enter && it.type == KeyEventType.KeyDown) focusManager.clearFocus()
                            it.key == Key.Enter && it.type == KeyEventType.KeyDown
                        },
                    enabled = !inSelectionMode,
                    textStyle = textStyle,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    singleLine = !wrapsText,
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.secondary),
                    decorationBox = { inner ->
                        inner()
                    },
                )
                // Click catcher covering the whole title area: while the title
                // isn't focused, a tap moves the caret to the tapped position
                // and asks for focus.
                if (!focusedState.value && !inSelectionMode) {
                    // The overlay exists only while the field is unfocused. Once focused, taps
                    // reach the text field and move the caret there.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .pointerHoverIcon(PointerIcon.Text)
                            .onPlaced { tapToCursor.layoutCoordinates = it }
                            .pointerInput(wrapsText, textStyle) {
                                detectTapGestures { tapOffset ->
                                    // Read fresh from valueState.value, since
                                    // the pointerInput is keyed only on
                                    // wrapsText and textStyle.
                                    val offset = tapToCursor.cursorOffsetAt(
                                        tapOffset,
                                        AnnotatedString(valueState.value.text),
                                        textStyle,
                                        wrapsText,
                                        cursorMeasurer,
                                    )
                                    // A null offset keeps the old selection, but the tap still
                                    // requests focus.
                                    if (offset != null) {
                                        valueState.value = valueState.value.copy(selection = TextRange(offset))
                                    }
                                    focusAfterTap.value = true
                                }
                            },
                    )
                }
            }
            if (canOpen) {
                IconTooltip(stringResource(Res.string.editor_open_note)) {
                    IconButton(onClick = onOpen) {
                        Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null)
                    }
                }
            }
        }
    }
}

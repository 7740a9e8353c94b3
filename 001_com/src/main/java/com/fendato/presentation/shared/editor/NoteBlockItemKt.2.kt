package com.fendato.presentation.shared.editor

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Density
import com.fendato.domain.model.NoteBlock
import com.fendato.presentation.shared.editor.blockViews.checkbox.ReminderPickerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Returns the word under the given position, mapped back to offsets in the original
// (untransformed) text, or null when the position is not over any text.
private fun storedWordAt(
    position: Offset,
    text: String,
    visualTransformation: VisualTransformation,
    textLayout: TextLayoutResult?,
): TextRange? {
    val layout = textLayout ?: return null
    val line = layout.getLineForVerticalPosition(position.y)
    // The layout snaps any point to the nearest line and offset, so a press below the last line or
    // past either end of a line would still hit a word; those presses return null instead.
    if (position.y > layout.getLineBottom(line) ||
        position.x < layout.getLineLeft(line) || position.x > layout.getLineRight(line)
    ) return null
    val boundary = layout.getWordBoundary(layout.getOffsetForPosition(position))
    // A collapsed boundary has no word to return.
    if (boundary.collapsed) return null
    // Boundary offsets are in the displayed text. The transformation is run again on the text to
    // map them back to the stored text. When it shows fewer characters than are stored, the two
    // sets of offsets differ.
    val mapping = visualTransformation.filter(AnnotatedString(text)).offsetMapping
    return TextRange(
        mapping.transformedToOriginal(boundary.start),
        mapping.transformedToOriginal(boundary.end),
    )
}

private fun readLatestText(latestText: State<String>): String = latestText.value

private fun readLatestRichTextTransformation(
    latestRichTextTransformation: State<VisualTransformation>,
): VisualTransformation = latestRichTextTransformation.value

private fun readFoldRotation(foldRotation: State<Float>): Float = foldRotation.value

private fun readTextLayoutResult(
    textLayoutResult: MutableState<TextLayoutResult?>,
): TextLayoutResult? = textLayoutResult.value

private fun writeTextLayoutResult(
    textLayoutResult: MutableState<TextLayoutResult?>,
    result: TextLayoutResult?,
) {
    textLayoutResult.value = result
}

internal fun readIsFocused(isFocused: MutableState<Boolean>): Boolean = isFocused.value

private fun writeIsFocused(isFocused: MutableState<Boolean>, value: Boolean) {
    isFocused.value = value
}

private fun readDisplayedCursorOffsetFromTap(
    displayedCursorOffsetFromTap: MutableState<Int?>,
): Int? = displayedCursorOffsetFromTap.value

private fun writeDisplayedCursorOffsetFromTap(
    displayedCursorOffsetFromTap: MutableState<Int?>,
    value: Int?,
) {
    displayedCursorOffsetFromTap.value = value
}

private fun readIsChoosingHighlightColor(isChoosingHighlightColor: MutableState<Boolean>): Boolean =
    isChoosingHighlightColor.value

private fun writeIsChoosingHighlightColor(
    isChoosingHighlightColor: MutableState<Boolean>,
    value: Boolean,
) {
    isChoosingHighlightColor.value = value
}

private fun readSlashMenuSelectedIndex(slashMenuSelectedIndex: MutableIntState): Int =
    slashMenuSelectedIndex.intValue

private fun writeSlashMenuSelectedIndex(
    slashMenuSelectedIndex: MutableIntState,
    value: Int,
) {
    slashMenuSelectedIndex.intValue = value
}

private fun readBlockTopLeftInWindow(blockTopLeftInWindow: MutableState<Offset>): Offset =
    blockTopLeftInWindow.value

private fun writeBlockTopLeftInWindow(
    blockTopLeftInWindow: MutableState<Offset>,
    value: Offset,
) {
    blockTopLeftInWindow.value = value
}

internal fun readLatestRightClickHandler(
    latestRightClickHandler: State<((Offset) -> Unit)?>,
): ((Offset) -> Unit)? = latestRightClickHandler.value

internal fun readLatestShiftClickHandler(
    latestShiftClickHandler: State<((String) -> Unit)?>,
): ((String) -> Unit)? = latestShiftClickHandler.value

internal fun readLatestInSelectionMode(latestInSelectionMode: State<Boolean>): Boolean =
    latestInSelectionMode.value

private fun handleReminderAction(
    isKeyboardOpen: Boolean,
    reminderPickerState: ReminderPickerState,
    focusManager: FocusManager,
    keyboardController: SoftwareKeyboardController?,
    scope: CoroutineScope,
    imeInsets: WindowInsets,
    density: Density,
    action: () -> Unit,
) {
    // With the keyboard closed, the action runs at once. Otherwise it waits in
    // afterKeyboardCloses.
    if (!isKeyboardOpen) {
        action()
    } else {
        // The picker is flagged as opening before focus is cleared and the keyboard is hidden, so
        // the flag is already set when those two steps take effect.
        reminderPickerState.setReminderPickerOpening(true)
        focusManager.clearFocus()
        keyboardController?.hide()
        scope.launch {
            afterKeyboardCloses(
                action = action,
                reminderPickerState = reminderPickerState,
                imeInsets = imeInsets,
                density = density,
            )
        }
    }
}

private fun handleRightClickPress(
    isSelected: Boolean,
    actions: EditorActions,
    block: NoteBlock,
    onRightClick: ((Offset) -> Unit)?,
    blockTopLeftInWindow: MutableState<Offset>,
    pressPositionInBlock: Offset,
) {
    // This only ever selects. A block that is already selected stays selected, because toggling it
    // would deselect it.
    if (!isSelected) actions.onToggleSelection(block.id)
    // The press is converted from block-local to window coordinates. For example, a block at (0,
    // 200) pressed at (30, 10) reports (30, 210).
    onRightClick?.invoke(readBlockTopLeftInWindow(blockTopLeftInWindow) + pressPositionInBlock)
}

private fun handleBlockPositioned(
    blockTopLeftInWindow: MutableState<Offset>,
    it: LayoutCoordinates,
) {
    // This stores the top-left used to offset right-click positions.
    writeBlockTopLeftInWindow(blockTopLeftInWindow, it.positionInWindow())
}

private fun handleFormatSelected(
    actions: EditorActions,
    formatWithColor: String,
) {
    actions.onToggleFormat(formatWithColor)
}

package com.fendato.presentation.shared.editor.text

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.selection.SelectionStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.time.TimeSource

/** A note link `[label](fendato://note/id)` that ends right where the text ends. */
internal val TrailingNoteLinkRegex = Regex("""\[[^\]]*]\(fendato://note/[A-Za-z0-9-]+\)$""")

private val NoteLinkRegex = Regex("""\[[^\]]*]\(fendato://note/[A-Za-z0-9-]+\)""")

/**
 * The offset one character from [storedOffset] in [text], or null at the text's edge; a note link
 * counts as one character, so the caret never lands inside one.
 */
internal fun storedOffsetBesideSkippingNoteLinks(text: String, storedOffset: Int, forward: Boolean): Int? {
    val next = if (forward) storedOffset + 1 else storedOffset - 1
    if (next !in 0..text.length) return null
    val link = NoteLinkRegex.findAll(text).firstOrNull { next > it.range.first && next <= it.range.last }
        ?: return next
    return if (forward) link.range.last + 1 else link.range.first
}

/**
 * Whether the selection's moving end sits at the field's edge in the direction of [step]: the
 * text's start or end for a character step, its first or last line for a line step.
 */
internal fun isSelectionFocusAtEdge(
    tfv: MutableState<TextFieldValue>,
    layout: MutableState<TextLayoutResult?>,
    visualTransformation: State<VisualTransformation>,
    step: SelectionStep,
): Boolean {
    val value = tfv.value
    val focus = value.selection.end
    return when (step) {
        SelectionStep.CharacterBack -> focus == 0
        SelectionStep.CharacterForward -> focus == value.text.length
        SelectionStep.LineUp, SelectionStep.LineDown -> {
            val laidOut = layout.value ?: return true
            val shown = runCatching {
                visualTransformation.value.filter(value.annotatedString).offsetMapping.originalToTransformed(focus)
            }.getOrDefault(focus).coerceIn(0, laidOut.layoutInput.text.length)
            val line = laidOut.getLineForOffset(shown)
            if (step == SelectionStep.LineUp) line == 0 else line == laidOut.lineCount - 1
        }
    }
}

/** Puts a collapsed caret at [offset] of the field's text and scrolls it into view. */
internal fun placeCaretInsideField(
    scope: CoroutineScope,
    tfv: MutableState<TextFieldValue>,
    layout: MutableState<TextLayoutResult?>,
    bringIntoViewRequester: BringIntoViewRequester,
    visualTransformation: State<VisualTransformation>,
    offset: Int,
) {
    val caret = offset.coerceIn(0, tfv.value.text.length)
    tfv.value = tfv.value.copy(selection = TextRange(caret), composition = null)
    scope.launch { revealCursor(layout, bringIntoViewRequester, visualTransformation, tfv, caret) }
}

/** Copies the selected range as Markdown; false when nothing is selected. */
internal fun copySelectionAsMarkdown(
    onCopyAsMarkdown: (Int, Int) -> Unit,
    tfv: MutableState<TextFieldValue>,
): Boolean {
    val selection = tfv.value.selection
    if (selection.collapsed) return false
    onCopyAsMarkdown(selection.min, selection.max)
    return true
}

/** Copies the selected range as Markdown, then removes it from the text; false when nothing is selected. */
internal fun cutSelectionAsMarkdown(
    onCopyAsMarkdown: (Int, Int) -> Unit,
    tfv: MutableState<TextFieldValue>,
    textsSentButNotYetEchoed: MutableList<String>,
    onUpdateText: (String, String) -> Unit,
    blockId: String,
    lastSentText: MutableState<String>,
): Boolean {
    if (!copySelectionAsMarkdown(onCopyAsMarkdown, tfv)) return false
    val selection = tfv.value.selection
    val newText = tfv.value.text.removeRange(selection.min, selection.max)
    sendEdit(tfv.value.copy(text = newText, selection = TextRange(selection.min), composition = null),
        tfv, textsSentButNotYetEchoed, onUpdateText, blockId, lastSentText)
    return true
}

/** Breaks the line at the caret (replacing any selection) inside the same block. */
internal fun insertLineBreakAtCursor(
    textsSentButNotYetEchoed: MutableList<String>,
    onUpdateText: (String, String) -> Unit,
    blockId: String,
    tfv: MutableState<TextFieldValue>,
    lastSentText: MutableState<String>,
) {
    val value = tfv.value
    val newText = value.text.replaceRange(value.selection.min, value.selection.max, "\n")
    sendEdit(value.copy(text = newText, selection = TextRange(value.selection.min + 1), composition = null),
        tfv, textsSentButNotYetEchoed, onUpdateText, blockId, lastSentText)
}

/** Shows [edited] in the field and reports its text, marked as sent so its echo is not re-applied. */
private fun sendEdit(
    edited: TextFieldValue,
    tfv: MutableState<TextFieldValue>,
    textsSentButNotYetEchoed: MutableList<String>,
    onUpdateText: (String, String) -> Unit,
    blockId: String,
    lastSentText: MutableState<String>,
) {
    tfv.value = edited
    lastSentText.value = edited.text
    textsSentButNotYetEchoed.add(edited.text)
    onUpdateText(blockId, edited.text)
}

/** Runs an edit that crosses a block's edge (a merge or a join) and records when it happened. */
internal inline fun runBlockBoundaryEdit(edit: () -> Unit) {
    GlobalEditorState.lastBlockBoundaryEdit = TimeSource.Monotonic.markNow()
    edit()
}

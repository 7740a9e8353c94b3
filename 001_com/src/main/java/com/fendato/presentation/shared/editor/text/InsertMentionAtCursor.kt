/*
 * When the event-bus signal names this focused block, splices "@" in at the selection start, puts
 * the cursor after it, opens an empty mention query there and reports the new text through
 * onUpdateText.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.fendato.presentation.shared.editor.EditorEventBus

/** Inserts an "@" mention at the cursor when the insert-mention signal targets this focused block. */
internal suspend fun insertMentionAtCursor(
    blockId: String,
    textsSentButNotYetEchoed: MutableList<String>,
    onUpdateText: (String, String) -> Unit,
    isFieldFocused: MutableState<Boolean>,
    tfv: MutableState<TextFieldValue>,
    lastSentText: MutableState<String>,
    mentionStartIndex: MutableIntState,
    mentionQuery: MutableState<String>,
) {
    val insertMentionSignal = EditorEventBus.insertMentionSignal ?: return
    val (targetId) = insertMentionSignal

    if (targetId != blockId || !isFieldFocused.value) return

    val cursor = tfv.value.selection.start.coerceIn(0, tfv.value.text.length)

    // For example, text "hi" with the cursor at 2 gets " @" and becomes "hi @". A cursor at 0 or
    // after whitespace gets only "@".
    val needsSpace = cursor > 0 && !tfv.value.text[cursor - 1].isWhitespace()
    val insert = if (needsSpace) " @" else "@"

    val before = tfv.value.text.substring(0, cursor)
    val after = tfv.value.text.substring(cursor)
    val newText = before + insert + after
    val newCursor = cursor + insert.length

    tfv.value = tfv.value.copy(text = newText, selection = TextRange(newCursor), composition = null)
    lastSentText.value = newText
    // Recording the text here lets the sync step skip it when it comes back as incoming text.
    textsSentButNotYetEchoed.add(newText)
    // This is the index of the inserted "@", which is 3 in the example above.
    mentionStartIndex.intValue = newCursor - 1
    mentionQuery.value = ""
    onUpdateText(blockId, newText)
}

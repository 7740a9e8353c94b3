package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Replaces the open mention, from its "@" up to the caret, with a link to the note [noteId]
 * titled [title], puts the caret after it and closes the mention.
 */
internal fun insertNoteLink(
    onUpdateText: (String, String) -> Unit,
    blockId: String,
    mentionStartIndex: MutableIntState,
    tfv: MutableState<TextFieldValue>,
    mentionQuery: MutableState<String?>,
    title: String,
    noteId: String,
) {
    val text = tfv.value.text
    val end = tfv.value.selection.start.coerceIn(0, text.length)
    val start = mentionStartIndex.intValue.takeIf { it in 0..end } ?: end
    val link = "[$title](fendato://note/$noteId) "
    val newText = text.substring(0, start) + link + text.substring(end)
    tfv.value = tfv.value.copy(text = newText, selection = TextRange(start + link.length), composition = null)
    mentionQuery.value = null
    mentionStartIndex.intValue = -1
    onUpdateText(blockId, newText)
}

/*
 * Collects confirm-and-open events from EditorEventBus for as long as the calling coroutine runs.
 * Events are acted on only while a mention query is open and this field has focus.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.fendato.presentation.shared.editor.EditorEventBus

internal suspend fun mentionConfirmAndOpenEffect(
    onOpenNote: (String) -> Unit,
    mentionQuery: MutableState<String?>,
    isFieldFocused: MutableState<Boolean>,
    onUpdateText: (String, String) -> Unit,
    blockId: String,
    mentionStartIndex: MutableIntState,
    tfv: MutableState<TextFieldValue>,
) {
    EditorEventBus.confirmMentionAndOpenEvent.collect {
            (safeTitle, noteId) ->
        if (mentionQuery.value != null && isFieldFocused.value) {
            // The link is inserted before onOpenNote runs, so the text change is sent first and
            // the note with that id opens afterwards.
            insertNoteLink(onUpdateText, blockId, mentionStartIndex, tfv, mentionQuery, safeTitle, noteId)
            onOpenNote(noteId)
        }
    }
}

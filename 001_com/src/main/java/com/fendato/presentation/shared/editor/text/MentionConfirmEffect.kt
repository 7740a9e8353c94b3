/*
 * Collects confirm events from EditorEventBus for as long as the calling coroutine runs. While a
 * mention query is open and this field has focus, it inserts the chosen note link through
 * insertNoteLink. Unlike the confirm-and-open effect, it opens nothing.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import com.fendato.presentation.shared.editor.EditorEventBus

internal suspend fun mentionConfirmEffect(
    mentionQuery: MutableState<String?>,
    isFieldFocused: MutableState<Boolean>,
    onUpdateText: (String, String) -> Unit,
    blockId: String,
    mentionStartIndex: MutableIntState,
    tfv: MutableState<TextFieldValue>,
) {
    EditorEventBus.confirmMentionEvent.collect {
            (safeTitle, noteId) ->
        if (mentionQuery.value != null && isFieldFocused.value) {
            insertNoteLink(onUpdateText, blockId, mentionStartIndex, tfv, mentionQuery, safeTitle, noteId)
        }
    }
}

package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

import com.fendato.presentation.shared.editor.EditorEventBus
import com.fendato.presentation.shared.editor.GlobalEditorState

/**
 * Inserts a pending external text signal into this block when the signal targets
 * the block and the field is currently focused.
 */
fun handleInsertTextSignal(
    blockId: String,
    textsSentButNotYetEchoed: MutableList<String>,
    onUpdateText: (String, String) -> Unit,
    isFieldFocused: MutableState<Boolean>,
    tfv: MutableState<TextFieldValue>,
    lastSentText: MutableState<String>
) {
    // Without a pending signal there is nothing to insert. The signal is not cleared here.
    val insertRequest = EditorEventBus.insertTextSignal ?: return
    // A signal for another block, or for an unfocused field, is left untouched.
    if (insertRequest.blockId != blockId || !isFieldFocused.value) return

    tfv.value = tfv.value.withTextInsertedAtCursor(insertRequest.text)
    GlobalEditorState.currentSelection = tfv.value.selection
    lastSentText.value = tfv.value.text
    // Record the new text as sent before reporting it through onUpdateText.
    textsSentButNotYetEchoed.add(tfv.value.text)
    onUpdateText(blockId, tfv.value.text)
}

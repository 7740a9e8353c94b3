package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Syncs the text field with incoming text that differs from the current one. Skips text that is
 * already in [textsSentButNotYetEchoed] (an echo of our own update), and keeps the cursor at the end
 * of the text when it was there before.
 */
internal suspend fun syncTextFieldWithInitialText(
    initialText: String,
    textsSentButNotYetEchoed: MutableList<String>,
    tfv: MutableState<TextFieldValue>,
    lastSentText: MutableState<String>,
) {
    if (tfv.value.text == initialText) {
        // Already in sync — just record the baseline
        lastSentText.value = initialText
        // Matching text means nothing pending can still arrive as a distinct echo, so the list is
        // emptied.
        textsSentButNotYetEchoed.clear()
        return
    }
    // An echo of our own edit leaves the field, cursor and pending list untouched.
    if (initialText in textsSentButNotYetEchoed) return

    // External update — adjust local TFV
    textsSentButNotYetEchoed.clear()

    // Keep the cursor at the end if it was there, otherwise clamp it to the new text
    val wasAtEnd = tfv.value.selection.start == tfv.value.text.length
    // Example: cursor 5 in "hello", new text "hello world" gives cursor 11; cursor 8 with new text
    // of length 4 gives 4.
    val safeStart = if (wasAtEnd) initialText.length else tfv.value.selection.start.coerceAtMost(initialText.length)
    val safeEnd = if (wasAtEnd) initialText.length else tfv.value.selection.end.coerceAtMost(initialText.length)
    // Composition is dropped because its range refers to the old text.
    tfv.value = tfv.value.copy(text = initialText, selection = TextRange(safeStart, safeEnd), composition = null)
    lastSentText.value = initialText
}

package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.fendato.presentation.shared.editor.EditorEventBus

/**
 * Collects [EditorEventBus.cancelMentionEvent] and hands each event, together with the
 * mention state, to [MentionDismissCollector]. Never returns while the caller is active.
 */
suspend fun collectMentionCancels(
    mentionQuery: MutableState<String?>,
    isFieldFocused: MutableState<Boolean>,
    mentionStartIndex: MutableIntState,
) {
    // A single MentionDismissCollector is built per call and receives every event with the same
    // three state holders.
    EditorEventBus.cancelMentionEvent.collect(MentionDismissCollector(mentionQuery, isFieldFocused, mentionStartIndex))
}

/*
 * Flow collector that closes an open mention. Each emission clears the query and resets the start
 * index to -1, but only while a query is active and the field has focus; otherwise it is ignored.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class MentionDismissCollector constructor(
    private val mentionQuery: MutableState<String?>,
    private val isFieldFocused: MutableState<Boolean>,
    private val mentionStartIndex: MutableIntState,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (mentionQuery.value != null && isFieldFocused.value) {
            mentionQuery.value = null
            mentionStartIndex.intValue = -1
        }
    }
}

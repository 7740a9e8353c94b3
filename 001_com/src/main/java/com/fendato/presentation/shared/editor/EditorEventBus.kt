/*
 * Holds one shared set of editor signals for the whole process. One-off events are sent through
 * shared flows, while text and mention insert requests are exposed as Compose state that readers
 * observe and recompose on. Each state request gets a counter-based nonce.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.flow.MutableSharedFlow

object EditorEventBus {
    /**
     * With no replay, an event sent while no collector is active is dropped. One extra buffer slot
     * lets one emit succeed while a collector is still busy.
     */
    val insertSlashEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val cleanupSlashEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val refocusActiveBlockEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    // The nonce changes the state on every request, even for the same block.
    var insertMentionSignal: Pair<String, Long>? by mutableStateOf(null)
        private set
    private var insertMentionNonce = 0L
    fun requestInsertMention(blockId: String) { insertMentionNonce++; insertMentionSignal = blockId to insertMentionNonce }

    var insertTextSignal: InsertTextRequest? by mutableStateOf(null)
        private set
    private var insertTextNonce = 0L
    fun requestInsertText(blockId: String, text: String) {
        // Bumping the nonce first means repeating the same text for the same block still yields a
        // new request value.
        insertTextNonce++
        insertTextSignal = InsertTextRequest(blockId, text, insertTextNonce)
    }

    val confirmMentionEvent = MutableSharedFlow<Pair<String, String>>(extraBufferCapacity = 1)

    val confirmMentionAndOpenEvent = MutableSharedFlow<Pair<String, String>>(extraBufferCapacity = 1)

    val cancelMentionEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
}

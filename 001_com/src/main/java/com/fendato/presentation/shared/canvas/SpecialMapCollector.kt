/*
 * Adapts a string collector to note metadata values, forwarding each note's title, or an empty
 * string when the note or title is null.
 */
package com.fendato.presentation.shared.canvas

import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.coroutines.flow.FlowCollector

class SpecialMapCollector<T>(
    private val unsafeFlow: FlowCollector<String>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val note = value as NoteMetadataEntity?
        unsafeFlow.emit(note?.title.orEmpty())
    }
}

/*
 * Passes each NoteChanged sync event on to the wrapped collector unchanged and silently drops
 * every other value, null included.
 */
package com.fendato.presentation.shared.canvas

/** Collector that forwards only NoteChanged events to `downstream`. */
internal class NoteChangedFilterCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Any?>
) : kotlinx.coroutines.flow.FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (value is com.fendato.domain.util.sync.NoteSyncEvent.NoteChanged) {
            downstream.emit(value)
        }
    }
}

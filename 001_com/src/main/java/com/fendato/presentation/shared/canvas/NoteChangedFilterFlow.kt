package com.fendato.presentation.shared.canvas

/** Adapter flow: forwards only NoteChanged events from `source`. */
private class NoteChangedFilterFlow(
    private val source: kotlinx.coroutines.flow.Flow<Any?>
) : kotlinx.coroutines.flow.Flow<Any?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Any?>) {
        // Each collect re-collects source through a new filter wrapping the caller's collector.
        source.collect(NoteChangedFilterCollector(collector))
    }
}

package com.fendato.domain.repository

import com.fendato.domain.model.NoteContent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Emits the [NoteContent] for [noteId] from the note-id -> content map flows, or null if absent. */
internal class NoteContentMap(private val source: Flow<Any?>, private val noteId: String) : Flow<NoteContent?> {
    override suspend fun collect(collector: FlowCollector<NoteContent?>) {
        // Each collect re-collects source and emits one value per map, repeats included.
        source.collect(NoteContentMapCollector(collector, noteId))
    }
}

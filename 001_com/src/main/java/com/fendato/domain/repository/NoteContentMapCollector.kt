package com.fendato.domain.repository

import com.fendato.domain.model.NoteContent
import kotlinx.coroutines.flow.FlowCollector

/**
     * Emits the [NoteContent] for [noteId] from each note-id -> content map received, or null if
     * the map has no entry for it.
     */
internal class NoteContentMapCollector<T>(private val downstream: FlowCollector<NoteContent?>, private val noteId: String) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Only the Map type is checked; key and value types are erased and fail later, on use.
        val map = value as Map<String, NoteContent?>
        // Null both for a missing key and for a null entry.
        val note = map[noteId]
        downstream.emit(note)
    }
}

package com.fendato.domain.repository

import com.fendato.domain.model.NoteContent

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Projects the note content for [dateString] out of the cache, looked up by
 * [dailyCacheKey]; a missing entry reads back as `null`.
 */
private class DailyNoteFlow(
    private val source: Flow<Map<String, NoteContent>>,
    private val repository: NoteRepositoryImpl,
    private val dateString: String,
) : Flow<NoteContent?> {
    override suspend fun collect(collector: FlowCollector<NoteContent?>) {
        // Emits on every cache update, even when this date's entry has not changed, so the same
        // value may repeat.
        source.collect { cache ->
            collector.emit(cache[repository.dailyCacheKey("account", dateString)])
        }
    }
}

package com.fendato.presentation.daily

import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Emits the repository's observed daily note for the given date into the collector.
 */
private class DailyNoteTransform(
    private val repository: NoteRepository
) {
    suspend fun invoke(
        collector: FlowCollector<NoteContent?>,
        date: String
    ) {
        // Suspends until the repository flow completes or the collecting coroutine is cancelled,
        // so nothing placed after this call runs before then.
        collector.emitAll(repository.observeDailyNote(date))
    }
}

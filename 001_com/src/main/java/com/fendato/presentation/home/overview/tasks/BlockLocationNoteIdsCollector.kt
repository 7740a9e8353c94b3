/*
 * Reduces each incoming map of block locations to the note ids of its non-daily entries and
 * forwards one list per map.
 */
package com.fendato.presentation.home.overview.tasks

import kotlinx.coroutines.flow.FlowCollector

internal class BlockLocationNoteIdsCollector(
    private val downstream: FlowCollector<List<String>>
) : FlowCollector<Map<String, BlockLocation>> {
    override suspend fun emit(value: Map<String, BlockLocation>) {
        // The ids are deduplicated, then sorted, so b, a, b gives a, b, and an empty map gives an
        // empty list.
        downstream.emit(
            value.values
                .filterNot { it.isDaily }
                .map { it.noteId }
                .distinct()
                .sorted()
        )
    }
}

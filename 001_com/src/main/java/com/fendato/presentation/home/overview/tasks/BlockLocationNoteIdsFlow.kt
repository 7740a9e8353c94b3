/*
 * Each collection of this flow collects the source once and routes every map through
 * BlockLocationNoteIdsCollector into the caller's collector.
 */
package com.fendato.presentation.home.overview.tasks

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BlockLocationNoteIdsFlow(
    private val source: Flow<Map<String, BlockLocation>>
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(BlockLocationNoteIdsCollector(collector))
    }
}

/*
 * Converts each stored sort-type name from the upstream flow into a SortType value.
 */
package com.fendato.presentation.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SortTypeFlow(private val upstream: Flow<String?>) : Flow<SortType> {
    override suspend fun collect(collector: FlowCollector<SortType>) {
        upstream.collect { stored ->
            collector.emit(SortType.entries.firstOrNull { it.name == stored } ?: SortType.LAST_EDITED)
        }
    }
}

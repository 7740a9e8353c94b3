/*
 * Converts each stored sort-order name from the upstream flow into a SortOrder value.
 */
package com.fendato.presentation.home

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SortOrderFlow(private val upstream: Flow<String?>) : Flow<SortOrder> {
    override suspend fun collect(collector: FlowCollector<SortOrder>) {
        upstream.collect { stored ->
            collector.emit(SortOrder.entries.firstOrNull { it.name == stored } ?: SortOrder.DESCENDING)
        }
    }
}

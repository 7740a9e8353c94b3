/*
 * Runs a scoped query for one space id and emits every value into the given collector, suspending
 * until that flow completes.
 */
package com.fendato.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class ActiveSpaceFlatMap<T>(
    private val scopedQuery: (String) -> Flow<T>
) {
    suspend operator fun invoke(
        collector: FlowCollector<T>,
        spaceId: String
    ) {
        collector.emitAll(scopedQuery(spaceId))
    }
}

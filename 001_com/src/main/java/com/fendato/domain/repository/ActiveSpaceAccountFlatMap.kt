/*
 * Runs a scoped query for a two-part key, the space id followed by "account", and emits every
 * value into the caller's collector.
 */
package com.fendato.domain.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class ActiveSpaceAccountFlatMap<T>(
    private val scopedQuery: (List<String>) -> Flow<T>
) {
    suspend operator fun invoke(
        collector: FlowCollector<T>,
        spaceId: String
    ) {
        collector.emitAll(scopedQuery(listOf(spaceId, "account")))
    }
}

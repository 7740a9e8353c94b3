/*
 * Merges flows of id-to-block pairs into one flow of maps; once every source has emitted, each new
 * emission from any of them rebuilds the whole map.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.model.DatabaseBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

@Suppress("UNCHECKED_CAST")
internal class DatabaseSettingsCombineFlow(
    private val flows: Array<Flow<Pair<String, DatabaseBlock>>>
) : Flow<Map<String, DatabaseBlock>> {
    override suspend fun collect(collector: FlowCollector<Map<String, DatabaseBlock>>) {
        // If two flows report the same id, toMap keeps the block from the later flow in the array.
        combine(flows.asIterable()) { results -> results.toMap() }.collect(collector)
    }
}

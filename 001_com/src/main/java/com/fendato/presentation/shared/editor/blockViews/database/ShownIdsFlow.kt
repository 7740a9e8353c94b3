/*
 * Cold flow of id sets: each collection collects the source again and passes every block list
 * through ShownIdsCollector, which reduces it to a Set of ids.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.model.DatabaseBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ShownIdsFlow(
    private val source: Flow<List<DatabaseBlock>>
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        source.collect(ShownIdsCollector(collector))
    }
}

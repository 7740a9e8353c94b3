/*
 * Adapts a collector of id sets to accept block lists: for each list it forwards the Set that
 * idsOfShownDatabases computes from that list.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.database.idsOfShownDatabases
import com.fendato.domain.model.DatabaseBlock
import kotlinx.coroutines.flow.FlowCollector

internal class ShownIdsCollector(
    private val downstream: FlowCollector<Set<String>>
) : FlowCollector<List<DatabaseBlock>> {
    override suspend fun emit(value: List<DatabaseBlock>) {
        downstream.emit(value.idsOfShownDatabases())
    }
}

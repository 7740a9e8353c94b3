/*
 * Wraps an untyped flow so each collected item is cast to DatabaseBlock and emitted paired with
 * one fixed database id; nothing runs until collect is called.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.model.DatabaseBlock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Pairs every DatabaseBlock emitted by [source] with [databaseId].
 */
internal class DatabaseSettingsFlowMap(source: Flow<Any>, databaseId: String): Flow<Pair<String, DatabaseBlock>> {
    val source = source
    val databaseId = databaseId

    /**
     * Any item that is not a DatabaseBlock throws ClassCastException and ends the collection.
     */
    override suspend fun collect(collector: FlowCollector<Pair<String, DatabaseBlock>>) = source.collect { incoming ->
        collector.emit(Pair(databaseId,  incoming as DatabaseBlock))
    }
}

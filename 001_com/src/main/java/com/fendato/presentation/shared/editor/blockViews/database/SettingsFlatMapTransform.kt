/*
 * Maps a set of database ids to a stream of id-to-settings maps, watching each id in the
 * repository and rebuilding the map whenever any one of them changes.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.model.DatabaseBlock
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

@Suppress("UNCHECKED_CAST")
internal class SettingsFlatMapTransform(
    private val editor: DatabaseBlockEditor
) {
    suspend fun transform(
        collector: FlowCollector<Map<String, DatabaseBlock>>,
        databaseIds: Set<String>
    ) {
        val flow = if (databaseIds.isEmpty()) {
            // An empty set emits a single empty map instead of combining zero flows.
            flowOf(emptyMap<String, DatabaseBlock>())
        } else {
            val flows = databaseIds.map { editor.repository.observeDatabaseSettings(it).map { block -> it to block } }
            // Ids whose settings are null are dropped, so ids {a, b} with b null give a map
            // holding only a; keys cannot repeat because they come from a Set.
            combine(flows) { arr -> arr.mapNotNull { (id, block) -> block?.let { id to it } }.toMap() }
        }
        collector.emitAll(flow)
    }
}

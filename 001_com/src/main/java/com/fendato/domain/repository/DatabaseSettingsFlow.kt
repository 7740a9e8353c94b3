/*
 * Maps each note-block list from source to one result: blocks are decoded through the repository
 * in list order, and the first DatabaseBlock with shared settings for databaseId wins. Blocks that
 * decode to null or to another type fail the safe cast and are skipped.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.domain.database.holdsSharedSettings
import com.fendato.domain.model.DatabaseBlock

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the first decoded database block that holds the shared settings for
 * [databaseId], or `null` when there is none.
 */
internal class DatabaseSettingsFlow(
    private val source: Flow<List<NoteBlockEntity>>,
    private val repository: NoteRepositoryImpl,
    private val databaseId: String,
) : Flow<DatabaseBlock?> {
    override suspend fun collect(collector: FlowCollector<DatabaseBlock?>) {
        source.collect { blocks ->
            val settings = blocks.firstNotNullOfOrNull { block ->
                val decoded = repository.decodeBlockOrNull(block.blockDataJson)
                (decoded as? DatabaseBlock)
                    ?.takeIf { it.holdsSharedSettings && it.databaseId == databaseId }
            }
            // Null is emitted too, so each source list yields exactly one emission, including an
            // empty or unmatched list.
            collector.emit(settings)
        }
    }
}

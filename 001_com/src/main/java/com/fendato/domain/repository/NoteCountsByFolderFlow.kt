/*
 * Exposes per-folder count lists as folder-id-to-count maps.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.FolderNoteCount
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NoteCountsByFolderFlow(
    private val upstream: Flow<List<FolderNoteCount>>,
) : Flow<Map<String, Int>> {
    override suspend fun collect(collector: FlowCollector<Map<String, Int>>) {
        // Each collect call collects the upstream once through a fresh mapping collector.
        upstream.collect(NoteCountsByFolderCollector(collector))
    }
}

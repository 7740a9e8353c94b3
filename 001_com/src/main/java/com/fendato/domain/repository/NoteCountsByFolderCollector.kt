/*
 * Adapts a flow collector so per-folder count lists arrive downstream as folder-id-to-count maps.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.FolderNoteCount
import kotlinx.coroutines.flow.FlowCollector

class NoteCountsByFolderCollector(
    private val downstream: FlowCollector<Map<String, Int>>,
) : FlowCollector<List<FolderNoteCount>> {
    override suspend fun emit(value: List<FolderNoteCount>) {
        // A repeated folderId keeps its last count.
        downstream.emit(value.associate { it.folderId to it.noteCount })
    }
}

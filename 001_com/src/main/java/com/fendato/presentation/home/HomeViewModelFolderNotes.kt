/*
 * Streams notes into the given collector: every note when no folder is given, otherwise only that
 * folder's notes.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun HomeViewModel.emitFolderNotes(
    collector: FlowCollector<List<NoteMetadataEntity>>,
    folderId: String?
) {
    // emitAll keeps collecting the chosen repository flow, so this suspends until that flow
    // completes or is cancelled.
    collector.emitAll(
        if (folderId == null) repository.getAllNotes() else repository.getNotesInFolder(folderId)
    )
}

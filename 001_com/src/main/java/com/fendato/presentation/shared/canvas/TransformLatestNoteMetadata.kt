/*
 * Feeds note metadata for an id into the receiving collector: a null id emits one null, any other
 * id forwards every value the repository observes for it.
 */
package com.fendato.presentation.shared.canvas

import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

suspend fun FlowCollector<NoteMetadataEntity?>.transformLatestNoteMetadata(
    viewModel: CanvasViewModel,
    id: String?,
) {
    val flow = when (id) {
        null -> flowOf(null)
        else -> viewModel.noteRepository.observeNoteMetadata(id)
    }
    emitAll(flow)
}

/*
 * Turns a list of note ids into the repository's observed notes and forwards every value of that
 * flow to the receiving collector.
 */
package com.fendato.presentation.home.overview.tasks

import com.fendato.data.local.room.entity.NoteMetadataEntity

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ObserveNotesByIdsTransform(
    private val viewModel: TasksViewModel
) {
    suspend fun FlowCollector<List<NoteMetadataEntity>>.transform(noteIds: List<String>) {
        // emitAll suspends until the repository flow completes.
        emitAll(viewModel.repository.observeNotesByIds(noteIds))
    }
}

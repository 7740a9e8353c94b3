/*
 * Handles a failure in the flow of notes that hold tasks by printing the stack trace, so the
 * collector receives no value.
 */
package com.fendato.presentation.home.overview.tasks

import com.fendato.data.local.room.entity.NoteMetadataEntity

import kotlinx.coroutines.flow.FlowCollector

internal class NotesHoldingTasksErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<List<NoteMetadataEntity>>,
        cause: Throwable
    ) {
        cause.printStackTrace()
    }
}

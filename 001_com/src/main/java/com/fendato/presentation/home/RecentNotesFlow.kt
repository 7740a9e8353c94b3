package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Recent notes: the "Inbox" note is left out, the rest is sorted in descending
// order and cut to at most 10 entries.
class RecentNotesFlow(private val flow: Flow<Any?>) : Flow<List<NoteMetadataEntity>> {
    /**
     * Each collect call starts its own upstream collection; a value that is not a List fails the
     * cast.
     */
    override suspend fun collect(collector: FlowCollector<List<NoteMetadataEntity>>) { flow.collect(RecentNotesCollector(collector)) }
}

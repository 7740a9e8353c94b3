/*
 * Turns each upstream list into a recent-notes list for the wrapped collector.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.coroutines.flow.FlowCollector

class RecentNotesCollector<T>(private val collector: FlowCollector<List<NoteMetadataEntity>>) : FlowCollector<T> {
    /**
     * The title match ignores case, so "INBOX" is dropped too; filtering and sorting happen before
     * take(10).
     */
    override suspend fun emit(value: T) { val notes = value as List<NoteMetadataEntity>; collector.emit(notes.filter { !it.title.equals("Inbox", true) }.sortedWith(UpdatedAtDescendingComparator()).take(10)) }
}

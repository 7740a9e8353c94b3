package com.fendato.domain.util.sync

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Tells open screens about [NoteSyncEvent]s; events nobody collects are dropped. */
object SyncEventBus {
    private val _events = MutableSharedFlow<NoteSyncEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<NoteSyncEvent> = _events.asSharedFlow()

    /** [noteId] is a note id, or the date of a daily note; [markdownDate] names the space written. */
    fun emitSyncCompleted(noteId: String, markdownDate: String? = null) {
        _events.tryEmit(NoteSyncEvent.NoteChanged(noteId, markdownDate))
    }

    fun emitBlockMoved(blockId: String, oldDateString: String?, newDateString: String) {
        _events.tryEmit(NoteSyncEvent.BlockMoved(blockId, oldDateString, newDateString))
    }

    fun emitBlockRemoved(blockId: String, dateString: String) {
        _events.tryEmit(NoteSyncEvent.BlockRemoved(blockId, dateString))
    }
}

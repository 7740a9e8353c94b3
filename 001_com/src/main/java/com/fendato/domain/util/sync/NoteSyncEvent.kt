package com.fendato.domain.util.sync

/** A change to notes made outside the screen that shows them: by sync, an import or another screen. */
sealed class NoteSyncEvent {
    /** The note or daily note [entityId] (a note id or a date) was written anew. */
    data class NoteChanged(val entityId: String, val spaceId: String? = null) : NoteSyncEvent()

    /** A task block moved from one daily note to another. */
    data class BlockMoved(val blockId: String, val fromDateString: String?, val toDateString: String) : NoteSyncEvent()

    /** A block was removed from the daily note of [dateString]. */
    data class BlockRemoved(val blockId: String, val dateString: String) : NoteSyncEvent()
}

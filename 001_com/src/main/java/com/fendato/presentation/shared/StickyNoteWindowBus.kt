package com.fendato.presentation.shared

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * In-memory bus that tracks which sticky-note IDs have an open popout window.
 * State lives only in memory and is never persisted.
 */
object StickyNoteWindowBus {
    val openNoteIds: SnapshotStateList<String> = mutableStateListOf<String>()

    fun open(noteId: String) {
        // Skipping duplicates keeps each ID at most once, so a single close() fully removes it.
        if (noteId !in openNoteIds) openNoteIds.add(noteId)
    }

    fun close(noteId: String) {
        openNoteIds.remove(noteId)
    }
}

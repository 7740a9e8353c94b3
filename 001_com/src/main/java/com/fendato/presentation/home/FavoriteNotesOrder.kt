package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * Sorts [notes] to reflect the saved manual order from [manuallyOrderedNoteIds].
 * Notes not present in the saved order are appended at the end (preserving relative order).
 */
internal fun orderFavoriteNotes(
    notes: List<NoteMetadataEntity>,
    manuallyOrderedNoteIds: List<String>
): List<NoteMetadataEntity> {
    // A duplicated id takes its last position.
    val byId = manuallyOrderedNoteIds.withIndex().associate { (i, id) -> id to i }
    // Unlisted notes sort last; sortedBy is stable, so ties keep input order.
    return notes.sortedBy { byId[it.noteId] ?: Int.MAX_VALUE }
}

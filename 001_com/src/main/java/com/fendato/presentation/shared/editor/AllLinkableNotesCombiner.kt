package com.fendato.presentation.shared.editor

import com.fendato.data.local.room.entity.NoteMetadataEntity

class AllLinkableNotesCombiner {
    /**
     * Combines notes and people into a single list for linking.
     */
    suspend operator fun invoke(notes: List<NoteMetadataEntity>, people: List<NoteMetadataEntity>) : List<NoteMetadataEntity> {
        // Notes come before people, and entries present in both lists are kept twice.
        return notes + people
    }
}

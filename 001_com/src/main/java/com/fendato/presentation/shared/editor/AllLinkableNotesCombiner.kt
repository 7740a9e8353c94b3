package com.fendato.presentation.shared.editor

import com.fendato.data.local.room.entity.NoteMetadataEntity

class AllLinkableNotesCombiner {
    /**
     * Combines notes and people into a single list for linking.
     */
    suspend operator fun invoke(notes: List<NoteMetadataEntity>, people: List<NoteMetadataEntity>) : List<NoteMetadataEntity> {
        // Notes come before people; a person the notes already hold is kept once.
        return (notes + people).distinctBy { it.noteId }
    }
}

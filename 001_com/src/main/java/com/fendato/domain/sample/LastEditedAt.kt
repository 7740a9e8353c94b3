package com.fendato.domain.sample

import com.fendato.data.local.room.entity.NoteMetadataEntity

/** The time a note shows as last edited: a note never edited since it was made shows its creation. */
fun lastEditedAtForDisplay(note: NoteMetadataEntity): Long =
    if (note.updatedAt > 0) note.updatedAt else note.createdAt

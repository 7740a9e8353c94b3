/*
 * Orders note metadata by title ignoring case, since both titles are lowercased before comparing.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity

internal class NoteTitleComparator : Comparator<NoteMetadataEntity> {
    override fun compare(a: NoteMetadataEntity, b: NoteMetadataEntity): Int =
        compareValues(a.title.lowercase(), b.title.lowercase())
}

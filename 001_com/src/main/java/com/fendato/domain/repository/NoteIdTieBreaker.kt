/*
 * Wraps another note comparator and breaks its ties by note id in descending order.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.NoteMetadataEntity

class NoteIdTieBreaker(
    private val base: Comparator<NoteMetadataEntity>
) : Comparator<NoteMetadataEntity> {
    override fun compare(a: NoteMetadataEntity, b: NoteMetadataEntity): Int {
        val primary = base.compare(a, b)
        if (primary != 0) return primary
        // The arguments are swapped, so when base ranks are equal the larger id sorts first.
        return compareValues(b.noteId, a.noteId)
    }
}

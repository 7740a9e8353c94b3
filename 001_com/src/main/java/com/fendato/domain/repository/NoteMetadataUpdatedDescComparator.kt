/*
 * Orders note-metadata pairs by the note's updatedAt, newest first, ignoring the second element.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlin.comparisons.compareValues

class NoteMetadataUpdatedDescComparator<T> : Comparator<Pair<NoteMetadataEntity, T>> {
    /**
     * Passing b before a reverses the natural order.
     */
    override fun compare(
        a: Pair<NoteMetadataEntity, T>,
        b: Pair<NoteMetadataEntity, T>,
    ): Int = compareValues(b.first.updatedAt, a.first.updatedAt)
}

/*
 * Orders note metadata ascending by sortOrder, compared with compareValues, so smaller values come
 * first.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity

internal class NoteSortOrderComparator : Comparator<NoteMetadataEntity> {
    override fun compare(a: NoteMetadataEntity, b: NoteMetadataEntity): Int =
        compareValues(a.sortOrder, b.sortOrder)
}

/*
 * Sorts note blocks by ascending displayOrder; equal orders compare as zero, leaving ties to the
 * sort.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.NoteBlockEntity

class NoteBlockDisplayOrderComparator : Comparator<NoteBlockEntity> {
    override fun compare(a: NoteBlockEntity, b: NoteBlockEntity): Int =
        compareValues(a.displayOrder, b.displayOrder)
}

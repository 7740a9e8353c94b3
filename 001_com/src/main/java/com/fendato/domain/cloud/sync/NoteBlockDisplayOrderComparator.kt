package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.entity.NoteBlockEntity

/**
 * Orders note blocks by their display order.
 */
internal object NoteBlockDisplayOrderComparator : Comparator<NoteBlockEntity> {
    /**
     * Ascending by displayOrder. Ties return 0, leaving their order to the sort.
     */
    override fun compare(a: NoteBlockEntity, b: NoteBlockEntity) =
        compareValues(a.displayOrder, b.displayOrder)
}

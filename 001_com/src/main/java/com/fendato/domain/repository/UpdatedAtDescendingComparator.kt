/*
 * Sorts note metadata newest first by comparing b's updatedAt to a's, which reverses the natural
 * order.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.NoteMetadataEntity

class UpdatedAtDescendingComparator : Comparator<NoteMetadataEntity> {
    override fun compare(a: NoteMetadataEntity, b: NoteMetadataEntity): Int =
        compareValues(b.updatedAt, a.updatedAt)
}

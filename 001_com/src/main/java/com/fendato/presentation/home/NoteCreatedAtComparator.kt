/*
 * Orders note metadata ascending by createdAt, compared with compareValues, so smaller values come
 * first.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity

internal class NoteCreatedAtComparator : Comparator<NoteMetadataEntity> {
    override fun compare(a: NoteMetadataEntity, b: NoteMetadataEntity): Int =
        compareValues(a.createdAt, b.createdAt)
}

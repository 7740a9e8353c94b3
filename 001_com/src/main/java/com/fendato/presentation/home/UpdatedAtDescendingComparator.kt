/*
 * Compares by updatedAt with the arguments swapped: a=5, b=9 gives a positive result, placing b
 * first; equal stamps give zero.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity

/** Orders notes most-recently-updated first. */
internal class UpdatedAtDescendingComparator : Comparator<NoteMetadataEntity> {
    override fun compare(a: NoteMetadataEntity, b: NoteMetadataEntity): Int =
        b.updatedAt.compareTo(a.updatedAt)
}

/*
 * Sorts note metadata by title in reverse alphabetical order, ignoring letter case.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity

import java.util.Comparator

import kotlin.comparisons.compareValues

// Descending by case-insensitive title.
internal class HomeViewModelApplyNoteSortByTitle : Comparator<NoteMetadataEntity> {
    /**
     * Lowercasing both titles makes "Apple" and "apple" compare equal. With the arguments swapped,
     * "beta" sorts ahead of "alpha".
     */
    override fun compare(a: NoteMetadataEntity, b: NoteMetadataEntity): Int = compareValues(b.title.lowercase(), a.title.lowercase())
}

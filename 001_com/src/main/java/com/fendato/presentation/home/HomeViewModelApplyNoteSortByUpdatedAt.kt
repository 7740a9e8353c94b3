/*
 * Sorts note metadata by last update time for the home screen, putting recently edited notes
 * first.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity

import java.util.Comparator

import kotlin.comparisons.compareValues

// Descending: most recently updated first.
internal class HomeViewModelApplyNoteSortByUpdatedAt : Comparator<NoteMetadataEntity> {
    /**
     * Passing b before a reverses the order, so updatedAt 500 against 300 gives a negative result
     * and 500 sorts first.
     */
    override fun compare(a: NoteMetadataEntity, b: NoteMetadataEntity): Int = compareValues(b.updatedAt, a.updatedAt)
}

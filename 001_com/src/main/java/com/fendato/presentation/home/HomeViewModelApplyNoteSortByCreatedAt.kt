/*
 * Sorts note metadata by creation time for the home screen, putting the newest notes first.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity

import java.util.Comparator

import kotlin.comparisons.compareValues

// Descending: most recently created first.
internal class HomeViewModelApplyNoteSortByCreatedAt : Comparator<NoteMetadataEntity> {
    /**
     * Passing b before a reverses compareValues, so createdAt 200 against 100 gives a negative
     * result and 200 sorts first.
     */
    override fun compare(a: NoteMetadataEntity, b: NoteMetadataEntity): Int = compareValues(b.createdAt, a.createdAt)
}

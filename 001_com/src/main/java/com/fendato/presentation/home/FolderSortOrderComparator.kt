/*
 * Orders folders ascending by their sortOrder values, compared with compareValues, smaller values
 * first.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.FolderEntity

internal class FolderSortOrderComparator : Comparator<FolderEntity> {
    override fun compare(a: FolderEntity, b: FolderEntity): Int =
        compareValues(a.sortOrder, b.sortOrder)
}

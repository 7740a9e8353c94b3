/*
 * Orders folders descending by createdAt by swapping the arguments given to compareValues.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.FolderEntity

internal class FolderCreatedAtDescendingComparator : Comparator<FolderEntity> {
    override fun compare(a: FolderEntity, b: FolderEntity): Int =
        compareValues(b.createdAt, a.createdAt)
}

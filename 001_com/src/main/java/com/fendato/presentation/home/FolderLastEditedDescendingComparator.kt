/*
 * Orders folders descending by lastEditedAt by swapping the arguments given to compareValues.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.FolderEntity

internal class FolderLastEditedDescendingComparator : Comparator<FolderEntity> {
    override fun compare(a: FolderEntity, b: FolderEntity): Int =
        compareValues(b.lastEditedAt, a.lastEditedAt)
}

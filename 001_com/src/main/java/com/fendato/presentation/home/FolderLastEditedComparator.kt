/*
 * Orders folders ascending by lastEditedAt via compareValues, so smaller values sort first.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.FolderEntity

internal class FolderLastEditedComparator : Comparator<FolderEntity> {
    override fun compare(a: FolderEntity, b: FolderEntity): Int =
        compareValues(a.lastEditedAt, b.lastEditedAt)
}

/*
 * Orders folders ascending by createdAt via compareValues, so smaller values sort first.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.FolderEntity

internal class FolderCreatedAtComparator : Comparator<FolderEntity> {
    override fun compare(a: FolderEntity, b: FolderEntity): Int =
        compareValues(a.createdAt, b.createdAt)
}

/*
 * Orders folders by name in reverse, ignoring case: both names are lowercased, then swapped.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.FolderEntity

internal class FolderNameDescendingComparator : Comparator<FolderEntity> {
    override fun compare(a: FolderEntity, b: FolderEntity): Int =
        compareValues(b.name.lowercase(), a.name.lowercase())
}

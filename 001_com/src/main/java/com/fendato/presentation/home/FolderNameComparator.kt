/*
 * Orders folders by name ignoring case, since both names are lowercased before comparing.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.FolderEntity

internal class FolderNameComparator : Comparator<FolderEntity> {
    override fun compare(a: FolderEntity, b: FolderEntity): Int =
        compareValues(a.name.lowercase(), b.name.lowercase())
}

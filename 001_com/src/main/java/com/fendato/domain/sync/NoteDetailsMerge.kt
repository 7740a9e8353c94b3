/*
 * Merges note metadata field by field, last writer wins. Each of six detail fields is compared
 * using its own timestamp, so edits to different fields on different copies are combined instead
 * of one whole copy winning.
 */
package com.fendato.domain.sync

import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * Returns this copy with each note detail field (and its timestamp) taken from whichever copy
 * edited that field more recently. Ties keep this copy's value.
 */
fun NoteMetadataEntity.withNewerDetailsFrom(otherCopy: NoteMetadataEntity?): NoteMetadataEntity {
    // With no other copy there is nothing to compare, so this same instance is returned.
    if (otherCopy == null) {
        return this
    }

    // For example, a title stamped 5 here and 7 there takes the other title and stamp 7, while 7
    // against 7 keeps this title. Fields not listed, such as the id, stay as this copy's values.
    return copy(
        title = if (otherCopy.titleUpdatedAt > titleUpdatedAt) otherCopy.title else title,
        titleUpdatedAt = maxOf(titleUpdatedAt, otherCopy.titleUpdatedAt),
        folderId = if (otherCopy.folderUpdatedAt > folderUpdatedAt) otherCopy.folderId else folderId,
        folderUpdatedAt = maxOf(folderUpdatedAt, otherCopy.folderUpdatedAt),
        icon = if (otherCopy.iconUpdatedAt > iconUpdatedAt) otherCopy.icon else icon,
        iconUpdatedAt = maxOf(iconUpdatedAt, otherCopy.iconUpdatedAt),
        isFavorite = if (otherCopy.favoriteUpdatedAt > favoriteUpdatedAt) {
            otherCopy.isFavorite
        } else {
            isFavorite
        },
        favoriteUpdatedAt = maxOf(favoriteUpdatedAt, otherCopy.favoriteUpdatedAt),
        coverImagePath = if (otherCopy.coverImageUpdatedAt > coverImageUpdatedAt) {
            otherCopy.coverImagePath
        } else {
            coverImagePath
        },
        coverImageUpdatedAt = maxOf(coverImageUpdatedAt, otherCopy.coverImageUpdatedAt),
        showWordCount = if (otherCopy.wordCountUpdatedAt > wordCountUpdatedAt) {
            otherCopy.showWordCount
        } else {
            showWordCount
        },
        wordCountUpdatedAt = maxOf(wordCountUpdatedAt, otherCopy.wordCountUpdatedAt)
    )
}

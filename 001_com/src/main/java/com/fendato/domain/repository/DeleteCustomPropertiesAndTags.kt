package com.fendato.domain.repository

import com.fendato.domain.sync.AutoSyncTrigger

internal suspend fun NoteRepositoryImpl.deleteCustomPropertiesAndTags(
    propertyIds: List<String>,
    tagIds: List<String>
) {
    // With both lists empty, nothing is written and no sync is requested.
    if (propertyIds.isEmpty() && tagIds.isEmpty()) return
    val now = System.currentTimeMillis()
    // Rows are flagged isDeleted with a fresh updatedAt rather than removed; unknown ids are
    // skipped.
    propertyIds.forEach { id ->
        customPropertyDao.getPropertyById(id)?.let { property ->
            customPropertyDao.insertOrUpdateProperty(property.copy(updatedAt = now, isDeleted = true))
        }
    }
    tagIds.forEach { id ->
        propertyTagDao.getTagById(id)?.let { tag ->
            propertyTagDao.insertOrUpdateTag(tag.copy(updatedAt = now, isDeleted = true))
        }
    }
    AutoSyncTrigger.requestSync()
}

/*
 * Creates a custom property for one space under a fresh random UUID, stores it through the DAO's
 * insert-or-update, requests a sync and returns the stored entity.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.sync.AutoSyncTrigger
import java.util.UUID

internal suspend fun NoteRepositoryImpl.createCustomPropertyInSpace(
    name: String,
    valueType: PropertyValueType,
    spaceId: String
): CustomPropertyEntity {
    // One reading is used for both timestamps, so a new property starts with createdAt equal to
    // updatedAt.
    val now = System.currentTimeMillis()
    val property = CustomPropertyEntity(
        propertyId = UUID.randomUUID().toString(),
        name = name,
        valueType = valueType,
        createdAt = now,
        updatedAt = now,
        spaceId = spaceId
    )
    customPropertyDao.insertOrUpdateProperty(property)
    // The sync request comes after the insert, so the new row is already stored when sync is
    // triggered.
    AutoSyncTrigger.requestSync()
    return property
}

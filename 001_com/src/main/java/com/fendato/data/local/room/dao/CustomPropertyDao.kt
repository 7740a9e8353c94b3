/*
 * Saves, looks up and observes user-defined properties, whose valueType is stored by constant
 * name. Reads by id or by modification time include deleted rows, while the per-space reads keep
 * only live ones.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import com.fendato.data.local.room.entity.CustomPropertyEntity

/**
 * User-defined properties; deleted ones stay as rows with isDeleted = 1 so the deletion can sync.
 */
@Dao
interface CustomPropertyDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateProperty(property: CustomPropertyEntity)

    @Query("SELECT * FROM custom_properties WHERE propertyId = :propertyId LIMIT 1")
    suspend fun getPropertyById(propertyId: String): CustomPropertyEntity?

    @Query("SELECT * FROM custom_properties WHERE updatedAt > :timestamp")
    suspend fun getPropertiesModifiedSince(timestamp: Long): List<CustomPropertyEntity>

    /**
     * The Flow emits again on each change to custom_properties, oldest property first.
     */
    @Query("SELECT * FROM custom_properties WHERE spaceId IN (:spaceIds) AND isDeleted = 0 ORDER BY createdAt ASC")
    fun observeProperties(spaceIds: List<String>): Flow<List<CustomPropertyEntity>>

    /**
     * Covers one space only, in no set order.
     */
    @Query("SELECT * FROM custom_properties WHERE spaceId = :spaceId AND isDeleted = 0")
    suspend fun getLivePropertiesInSpace(spaceId: String): List<CustomPropertyEntity>
}

/*
 * Stores property choices. Writes replace rows, and the change and id queries also return deleted
 * ones, while the per-space queries hide them.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import com.fendato.data.local.room.entity.PropertyTagEntity

/**
 * Property choices; deleted ones stay as rows with isDeleted = 1 so the deletion can sync.
 */
@Dao
interface PropertyTagDao {
    /**
     * REPLACE makes SQLite delete the old row before inserting the new one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateTag(tag: PropertyTagEntity)

    @Query("SELECT * FROM property_tags WHERE tagId = :tagId LIMIT 1")
    suspend fun getTagById(tagId: String): PropertyTagEntity?

    @Query("SELECT * FROM property_tags WHERE updatedAt > :timestamp")
    suspend fun getTagsModifiedSince(timestamp: Long): List<PropertyTagEntity>

    /**
     * Ties on sortOrder are broken by createdAt; unlike folders, sortOrder 0 sorts first here.
     */
    @Query("SELECT * FROM property_tags WHERE spaceId IN (:spaceIds) AND isDeleted = 0 ORDER BY sortOrder ASC, createdAt ASC")
    fun observeTags(spaceIds: List<String>): Flow<List<PropertyTagEntity>>

    /**
     * Has no ORDER BY, so row order is unspecified.
     */
    @Query("SELECT * FROM property_tags WHERE spaceId = :spaceId AND isDeleted = 0")
    suspend fun getLiveTagsInSpace(spaceId: String): List<PropertyTagEntity>
}

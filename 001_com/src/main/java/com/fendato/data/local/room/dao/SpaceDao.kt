/*
 * Stores spaces, with each write replacing a whole row by spaceId and deletion only setting
 * isDeleted. The one-shot list keeps deleted spaces, while the observed list drops them.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.SpaceEntity
import kotlinx.coroutines.flow.Flow

/**
 * Spaces are soft-deleted so the deletion can sync.
 */
@Dao
interface SpaceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateSpace(space: SpaceEntity)

    @Query("SELECT * FROM spaces WHERE spaceId = :spaceId LIMIT 1")
    suspend fun getSpaceById(spaceId: String): SpaceEntity?

    /** Every space, deleted ones too, in their order. */
    @Query("SELECT * FROM spaces ORDER BY sortOrder ASC, createdAt ASC")
    suspend fun getAllSpacesOnce(): List<SpaceEntity>

    /**
     * An unknown spaceId updates no row. updatedAt comes from the caller, so the deletion carries
     * its own time.
     */
    @Query("UPDATE spaces SET isDeleted = 1, updatedAt = :updatedAt WHERE spaceId = :spaceId")
    suspend fun markSpaceDeleted(spaceId: String, updatedAt: Long)

    @Query("SELECT * FROM spaces WHERE isDeleted = 0 ORDER BY sortOrder ASC, createdAt ASC")
    fun observeSpaces(): Flow<List<SpaceEntity>>
}

/*
 * Saves and reads cloud media locks; only getLiveLocks leaves out rows that have isDeleted set.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.CloudMediaLockEntity

/**
 * Which media files each cloud note holds a lock on.
 */
@Dao
interface CloudMediaLockDao {
    /**
     * Rows with an existing key are replaced whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertLocks(locks: List<CloudMediaLockEntity>)

    @Query("SELECT * FROM cloud_media_locks WHERE isDeleted = 0")
    suspend fun getLiveLocks(): List<CloudMediaLockEntity>

    /**
     * Empties the table, soft-deleted rows included.
     */
    @Query("DELETE FROM cloud_media_locks")
    suspend fun deleteAllLocks()
}

/*
 * Records removed AI provider configurations as tombstones. Writes replace by key, and reads
 * return all tombstones, those deleted after a given time, or one provider's.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.SelfHostDeletedApiConfigEntity

/**
 * Tombstones of removed AI provider configurations, one per provider.
 */
@Dao
interface SelfHostDeletedApiConfigDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertTombstone(tombstone: SelfHostDeletedApiConfigEntity)

    @Query("SELECT * FROM self_host_deleted_api_configs")
    suspend fun getAllTombstones(): List<SelfHostDeletedApiConfigEntity>

    /**
     * Strictly after, so a tombstone whose deletedAt equals timestamp is skipped.
     */
    @Query("SELECT * FROM self_host_deleted_api_configs WHERE deletedAt > :timestamp")
    suspend fun getTombstonesModifiedSince(timestamp: Long): List<SelfHostDeletedApiConfigEntity>

    /**
     * LIMIT 1 reads at most one row for the provider.
     */
    @Query("SELECT * FROM self_host_deleted_api_configs WHERE provider = :provider LIMIT 1")
    suspend fun getTombstoneByProvider(provider: String): SelfHostDeletedApiConfigEntity?
}

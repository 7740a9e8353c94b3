/*
 * Keeps failed sync changes for retry. upsert adds or replaces the single row for an (entityType,
 * entityId) pair, getAll lists every row, and delete removes the row for a given pair.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.UnappliedSyncChangeEntity

/**
 * Synced changes kept to retry, one per (entityType, entityId).
 */
@Dao
interface UnappliedSyncChangeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(change: UnappliedSyncChangeEntity)

    @Query("SELECT * FROM unapplied_sync_changes")
    suspend fun getAll(): List<UnappliedSyncChangeEntity>

    @Query("DELETE FROM unapplied_sync_changes WHERE entityType = :entityType AND entityId = :entityId")
    suspend fun delete(entityType: String, entityId: String)
}

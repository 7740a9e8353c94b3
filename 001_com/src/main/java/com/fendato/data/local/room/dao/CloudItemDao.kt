/*
 * Reads and writes cloud_items rows through Room suspend calls: lookups go by space reference and
 * item id, by local id, or through the cloud_spaces mapping of an app space id, and inserts
 * replace clashing rows.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.CloudItemEntity

@Dao
interface CloudItemDao {
    /**
     * A row that clashes on a key is deleted and the new one inserted, so nothing is merged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertItem(item: CloudItemEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertItems(items: List<CloudItemEntity>)

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM cloud_items WHERE spaceRef = :spaceRef AND itemId = :itemId LIMIT 1")
    suspend fun getItem(spaceRef: Long, itemId: String): CloudItemEntity?

    /** The item [itemId] of the cloud space that [appSpaceId] maps to. */
    @Query("SELECT * FROM cloud_items WHERE itemId = :itemId AND spaceRef = (SELECT spaceRef FROM cloud_spaces WHERE appSpaceId = :appSpaceId) LIMIT 1")
    suspend fun getById(itemId: String, appSpaceId: String): CloudItemEntity?

    @Query("UPDATE cloud_items SET isDeleted = 1 WHERE itemId = :itemId AND spaceRef = (SELECT spaceRef FROM cloud_spaces WHERE appSpaceId = :appSpaceId)")
    suspend fun markDeleted(itemId: String, appSpaceId: String)

    /**
     * Returns an empty list when no row has this local id.
     */
    @Query("SELECT * FROM cloud_items WHERE localId = :localId")
    suspend fun getItemsByLocalId(localId: String): List<CloudItemEntity>

    @Query("SELECT * FROM cloud_items WHERE spaceRef = :spaceRef")
    suspend fun getItemsInSpace(spaceRef: Long): List<CloudItemEntity>

    /**
     * Clears rows of every space, soft-deleted ones included.
     */
    @Query("DELETE FROM cloud_items")
    suspend fun deleteAllItems()
}

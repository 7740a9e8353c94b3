/*
 * Stores folders and feeds the folder lists. Inserts overwrite a whole row, and deletion only
 * flags the row and bumps updatedAt. The two list queries hide flagged rows, while the change
 * query and the id lookup still return them.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.FolderEntity
import kotlinx.coroutines.flow.Flow

/**
 * Folders are soft-deleted (isDeleted = 1) so the deletion can sync. Live folders sort by
 * sortOrder, with unsorted (0) ones last by creation time.
 */
@Dao
interface FolderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFolder(folder: FolderEntity)

    /**
     * Example: folders with sortOrder 2, 0 and 1 list as 1, 2, then the 0 folder; several 0
     * folders follow one another by createdAt.
     */
    @Query("SELECT * FROM folders WHERE spaceId = :spaceId AND isDeleted = 0 ORDER BY CASE WHEN sortOrder = 0 THEN 1 ELSE 0 END, sortOrder ASC, createdAt ASC")
    fun getAllFolders(spaceId: String): Flow<List<FolderEntity>>

    /**
     * Same ordering as the per-space list, with folders of all spaces mixed together.
     */
    @Query("SELECT * FROM folders WHERE isDeleted = 0 ORDER BY CASE WHEN sortOrder = 0 THEN 1 ELSE 0 END, sortOrder ASC, createdAt ASC")
    fun getAllFoldersAcrossSpaces(): Flow<List<FolderEntity>>

    /**
     * Strictly greater, so a folder whose updatedAt equals timestamp is not returned; deleted
     * folders are included.
     */
    @Query("SELECT * FROM folders WHERE updatedAt > :timestamp")
    suspend fun getFoldersModifiedSince(timestamp: Long): List<FolderEntity>

    @Query("SELECT * FROM folders WHERE folderId = :folderId LIMIT 1")
    suspend fun getFolderById(folderId: String): FolderEntity?

    @Query("UPDATE folders SET isDeleted = 1, updatedAt = :updatedAt WHERE folderId = :folderId")
    suspend fun markFolderDeleted(folderId: String, updatedAt: Long)

    /**
     * Leaves updatedAt alone, so getFoldersModifiedSince does not return a folder whose only
     * change is its order; setting 0 moves it to the unsorted tail.
     */
    @Query("UPDATE folders SET sortOrder = :order WHERE folderId = :folderId")
    suspend fun updateFolderSortOrder(folderId: String, order: Int)
}

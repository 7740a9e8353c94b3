package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.UnusedMediaFileEntity

/**
 * Media files found unused, with the time they were first found so.
 */
@Dao
interface UnusedMediaFileDao {
    /** Rows already present keep their first unusedSince. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIfMissing(files: List<UnusedMediaFileEntity>)

    @Query("SELECT * FROM unused_media_files")
    suspend fun getAll(): List<UnusedMediaFileEntity>

    @Query("DELETE FROM unused_media_files WHERE fileName IN (:fileNames)")
    suspend fun deleteByFileNames(fileNames: List<String>)
}

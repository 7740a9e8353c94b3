/*
 * Records which note uses which media file, so that files no note uses can be found. Rows are
 * written in batches and removed per note or all at once.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.MediaReferenceEntity

/**
 * Which note uses which media file; a file no row names is unused.
 */
@Dao
interface MediaReferenceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertReferences(references: List<MediaReferenceEntity>)

    /**
     * DISTINCT collapses a file used by several notes to one name.
     */
    @Query("SELECT DISTINCT fileName FROM media_references")
    suspend fun getAllReferencedFileNames(): List<String>

    @Query("SELECT * FROM media_references")
    suspend fun getAllReferences(): List<MediaReferenceEntity>

    @Query("DELETE FROM media_references WHERE noteId = :noteId")
    suspend fun deleteByNoteId(noteId: String)

    /**
     * Clears every reference, after which getAllReferencedFileNames returns an empty list.
     */
    @Query("DELETE FROM media_references")
    suspend fun deleteAllReferences()
}

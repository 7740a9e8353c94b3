/*
 * Keeps image block rows per note and serves the gallery. Writes replace rows, and the per-space
 * list and count filter through notes_metadata. The cross-space list reads the table unfiltered.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.ImageBlockEntity
import kotlinx.coroutines.flow.Flow

/**
 * Gallery index. The per-space queries only see blocks of notes that are not trashed.
 */
@Dao
interface ImageBlockDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertImages(images: List<ImageBlockEntity>)

    /**
     * Leaves out an image whose note is trashed or has no notes_metadata row at all.
     */
    @Query("SELECT * FROM image_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (:spaceIds) AND trashedAt IS NULL) ORDER BY noteCreatedAt DESC")
    fun getAllImagesFlow(spaceIds: List<String>): Flow<List<ImageBlockEntity>>

    /**
     * Uses the same note filter as the per-space list, so the count matches that list's size.
     */
    @Query("SELECT COUNT(*) FROM image_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (:spaceIds) AND trashedAt IS NULL)")
    fun getImagesCount(spaceIds: List<String>): Flow<Int>

    /**
     * Has no trash or space filter, so images of trashed notes appear here.
     */
    @Query("SELECT * FROM image_blocks ORDER BY noteCreatedAt DESC")
    fun getAllImagesAcrossSpacesFlow(): Flow<List<ImageBlockEntity>>

    @Query("DELETE FROM image_blocks WHERE noteId = :noteId")
    suspend fun deleteByNoteId(noteId: String)
}

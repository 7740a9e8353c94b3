/*
 * Keeps the document_blocks table that backs the files list, with whole-list upserts, per-note
 * deletes and Flows of the blocks and their count.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.DocumentBlockEntity
import kotlinx.coroutines.flow.Flow

/**
 * Files index. The per-space queries only see blocks of notes that are not trashed.
 */
@Dao
interface DocumentBlockDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertDocuments(documents: List<DocumentBlockEntity>)

    /**
     * The IN subquery requires a non-trashed notes_metadata row in one of the given spaces, so
     * blocks of notes without a metadata row are left out. Rows come newest note first.
     */
    @Query("SELECT * FROM document_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (:spaceIds) AND trashedAt IS NULL) ORDER BY noteCreatedAt DESC")
    fun getAllDocumentsFlow(spaceIds: List<String>): Flow<List<DocumentBlockEntity>>

    @Query("SELECT COUNT(*) FROM document_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (:spaceIds) AND trashedAt IS NULL)")
    fun getDocumentsCount(spaceIds: List<String>): Flow<Int>

    /**
     * Covers every space, and blocks of trashed notes too.
     */
    @Query("SELECT * FROM document_blocks ORDER BY noteCreatedAt DESC")
    fun getAllDocumentsAcrossSpacesFlow(): Flow<List<DocumentBlockEntity>>

    /**
     * Removes every block of the note, whatever its space.
     */
    @Query("DELETE FROM document_blocks WHERE noteId = :noteId")
    suspend fun deleteByNoteId(noteId: String)
}

/*
 * Stores the nodes, edges and strokes of canvas notes in three tables that share the noteId,
 * createdAt and isDeleted columns. Saves go through @Upsert, which updates a row whose key exists
 * and inserts otherwise. The per-note reads return deleted rows too and leave filtering to the
 * caller, while the backup reads return every row of every note. Clearing a note takes all three
 * delete calls, one per table.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasStrokeEntity

/**
 * Nodes, edges and strokes of canvas notes. Deletions are soft (isDeleted) so they can sync; the
 * note-wide deletes remove rows for good. Text searches take GLOB patterns.
 */
@Dao
interface CanvasDao {
    @Upsert
    suspend fun upsertNodes(nodes: List<CanvasNodeEntity>)

    @Upsert
    suspend fun upsertEdges(edges: List<CanvasEdgeEntity>)

    @Upsert
    suspend fun upsertStrokes(strokes: List<CanvasStrokeEntity>)

    @Query("SELECT * FROM canvas_nodes WHERE noteId = :noteId ORDER BY createdAt ASC")
    suspend fun getAllNodesForNoteIncludingDeleted(noteId: String): List<CanvasNodeEntity>

    @Query("SELECT * FROM canvas_edges WHERE noteId = :noteId ORDER BY createdAt ASC")
    suspend fun getAllEdgesForNoteIncludingDeleted(noteId: String): List<CanvasEdgeEntity>

    @Query("SELECT * FROM canvas_strokes WHERE noteId = :noteId ORDER BY createdAt ASC")
    suspend fun getAllStrokesForNoteIncludingDeleted(noteId: String): List<CanvasStrokeEntity>

    @Query("SELECT * FROM canvas_nodes")
    suspend fun getAllNodesForBackup(): List<CanvasNodeEntity>

    @Query("SELECT * FROM canvas_edges")
    suspend fun getAllEdgesForBackup(): List<CanvasEdgeEntity>

    @Query("SELECT * FROM canvas_strokes")
    suspend fun getAllStrokesForBackup(): List<CanvasStrokeEntity>

    /**
     * GLOB is case-sensitive and must match the whole text, so a pattern needs * around a word to
     * find it inside longer text. The inner join drops nodes whose note has no notes_metadata row,
     * and DISTINCT returns each note once however many of its nodes match.
     */
    @Query("SELECT DISTINCT canvas_nodes.noteId FROM canvas_nodes JOIN notes_metadata ON notes_metadata.noteId = canvas_nodes.noteId WHERE canvas_nodes.isDeleted = 0 AND notes_metadata.trashedAt IS NULL AND notes_metadata.spaceId IN (:spaceIds) AND canvas_nodes.text GLOB :pattern")
    suspend fun findCanvasNoteIdsWithTextMatching(spaceIds: List<String>, pattern: String): List<String>

    /**
     * Unlike the search above, this does not check whether the note is trashed; the result is null
     * when no live node matches.
     */
    @Query("SELECT text FROM canvas_nodes WHERE noteId = :noteId AND isDeleted = 0 AND text GLOB :pattern ORDER BY createdAt ASC LIMIT 1")
    suspend fun findFirstNodeTextMatching(noteId: String, pattern: String): String?

    @Query("SELECT DISTINCT imagePath FROM canvas_nodes WHERE imagePath IS NOT NULL AND isDeleted = 0")
    suspend fun getAllLiveImagePaths(): List<String>

    /**
     * Only live nodes come back, and each node that shares an imagePath with another is returned
     * separately.
     */
    @Query("SELECT * FROM canvas_nodes WHERE imagePath IS NOT NULL AND isDeleted = 0")
    suspend fun getAllLiveImageNodes(): List<CanvasNodeEntity>

    /**
     * These deletes also remove soft-deleted rows, so nothing of the note is left to sync as a
     * deletion.
     */
    @Query("DELETE FROM canvas_nodes WHERE noteId = :noteId")
    suspend fun deleteAllNodesForNote(noteId: String)

    @Query("DELETE FROM canvas_edges WHERE noteId = :noteId")
    suspend fun deleteAllEdgesForNote(noteId: String)

    @Query("DELETE FROM canvas_strokes WHERE noteId = :noteId")
    suspend fun deleteAllStrokesForNote(noteId: String)
}

/*
 * Room data-access methods that trim a database copy down to a chosen set of spaces and reload
 * rows into it. The insert methods write whole lists and overwrite rows whose keys already exist.
 * The delete queries work in layers: notes, spaces, folders, tags and properties are pruned by
 * kept space ids or soft-delete flags. Child tables are then cleared of rows whose parent note or
 * block is gone. Sync, cloud, chat and tombstone tables are emptied outright. Because each orphan
 * query reads the current parent table, parents must be pruned before their children or the
 * children survive.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.data.local.room.entity.SpaceEntity

@Dao
interface BackupDao {
    /**
     * With REPLACE, a row whose primary or unique key already exists is deleted and the new one
     * inserted, so repeated inserts of the same ids overwrite rather than fail; the same holds for
     * every insert method below.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSpaces(spaces: List<SpaceEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertNotes(notes: List<NoteMetadataEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFolders(folders: List<FolderEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBlocks(blocks: List<NoteBlockEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategories(categories: List<CategoryEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPropertyTags(tags: List<PropertyTagEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCustomProperties(properties: List<CustomPropertyEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCalendarEventExceptions(exceptions: List<CalendarEventExceptionEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCanvasNodes(nodes: List<CanvasNodeEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCanvasEdges(edges: List<CanvasEdgeEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCanvasStrokes(strokes: List<CanvasStrokeEntity>)

    /**
     * Deletes notes in trash or belonging to spaces not being kept.
     */
    @Query("DELETE FROM notes_metadata WHERE spaceId NOT IN (:spaceIdsToKeep) OR trashedAt IS NOT NULL")
    suspend fun deleteNotesOutsideSpacesOrInTrash(spaceIdsToKeep: List<String>)

    /**
     * Daily notes are never touched here; an empty noteIdsToKeep becomes NOT IN () in SQLite,
     * which is true for every row, so every non-daily note of the space is deleted.
     */
    @Query("DELETE FROM notes_metadata WHERE spaceId = :spaceId AND isDaily = 0 AND noteId NOT IN (:noteIdsToKeep)")
    suspend fun deleteNotesInSpaceThatAreNotDailyExcept(spaceId: String, noteIdsToKeep: List<String>)

    @Query("DELETE FROM notes_metadata WHERE noteId IN (:noteIds)")
    suspend fun deleteNotes(noteIds: List<String>)

    @Query("SELECT * FROM notes_metadata WHERE spaceId = :spaceId")
    suspend fun getNotesInSpace(spaceId: String): List<NoteMetadataEntity>

    /**
     * Returns blocks of every note in the space, including blocks flagged isDeleted, since only
     * the space is filtered.
     */
    @Query("SELECT note_blocks.* FROM note_blocks JOIN notes_metadata ON note_blocks.noteId = notes_metadata.noteId WHERE notes_metadata.spaceId = :spaceId")
    suspend fun getBlocksInSpace(spaceId: String): List<NoteBlockEntity>

    /**
     * Every daily note of the space with that dateString is removed, so duplicates for one date
     * all go together.
     */
    @Query("DELETE FROM notes_metadata WHERE spaceId = :spaceId AND isDaily = 1 AND dateString = :dateString")
    suspend fun deleteDailyNote(spaceId: String, dateString: String)

    @Query("DELETE FROM notes_metadata WHERE noteId = :noteId")
    suspend fun deleteNote(noteId: String)

    /**
     * Any row in note_blocks counts, including soft-deleted ones, so running this after
     * deleteBlocksThatAreDeletedOrHaveNoNote makes daily notes left with only deleted blocks count
     * as empty.
     */
    @Query("DELETE FROM notes_metadata WHERE spaceId = :spaceId AND isDaily = 1 AND noteId NOT IN (SELECT noteId FROM note_blocks)")
    suspend fun deleteDailyNotesWithoutBlocks(spaceId: String)

    /**
     * Rows whose dateString is NULL are also excluded, because NULL != value evaluates to NULL in
     * SQL rather than true.
     */
    @Query("SELECT note_blocks.* FROM note_blocks JOIN notes_metadata ON note_blocks.noteId = notes_metadata.noteId WHERE notes_metadata.spaceId = :spaceId AND notes_metadata.isDaily = 1 AND notes_metadata.dateString != :pinnedDateString")
    suspend fun getBlocksOfDatedDailyNotes(spaceId: String, pinnedDateString: String): List<NoteBlockEntity>

    /**
     * Room matches the given entities by primary key; other field values in the objects do not
     * affect which rows are removed.
     */
    @Delete
    suspend fun deleteBlocks(blocks: List<NoteBlockEntity>)

    @Query("SELECT * FROM note_blocks WHERE noteId = :noteId ORDER BY displayOrder")
    suspend fun getBlocksOfNote(noteId: String): List<NoteBlockEntity>

    /**
     * Only the snippet column changes; an unknown noteId updates nothing and raises no error.
     */
    @Query("UPDATE notes_metadata SET snippet = :snippet WHERE noteId = :noteId")
    suspend fun updateSnippet(noteId: String, snippet: String)

    /**
     * Depends on notes_metadata already being pruned, since a block survives as long as any note
     * row with its noteId remains.
     */
    @Query("DELETE FROM note_blocks WHERE isDeleted = 1 OR noteId NOT IN (SELECT noteId FROM notes_metadata)")
    suspend fun deleteBlocksThatAreDeletedOrHaveNoNote()

    @Query("DELETE FROM canvas_nodes WHERE isDeleted = 1 OR noteId NOT IN (SELECT noteId FROM notes_metadata)")
    suspend fun deleteCanvasNodesThatAreDeletedOrHaveNoNote()

    @Query("DELETE FROM canvas_edges WHERE isDeleted = 1 OR noteId NOT IN (SELECT noteId FROM notes_metadata)")
    suspend fun deleteCanvasEdgesThatAreDeletedOrHaveNoNote()

    @Query("DELETE FROM canvas_strokes WHERE isDeleted = 1 OR noteId NOT IN (SELECT noteId FROM notes_metadata)")
    suspend fun deleteCanvasStrokesThatAreDeletedOrHaveNoNote()

    /**
     * Must run after the block prune above; otherwise tasks of blocks that are about to be deleted
     * are still seen as having a block. Tasks are matched on blockId alone, not on note.
     */
    @Query("DELETE FROM calendar_tasks WHERE blockId NOT IN (SELECT blockId FROM note_blocks)")
    suspend fun deleteCalendarTasksThatHaveNoBlock()

    @Query("DELETE FROM calendar_event_exceptions WHERE blockId NOT IN (SELECT blockId FROM note_blocks)")
    suspend fun deleteCalendarEventExceptionsThatHaveNoBlock()

    /**
     * Unlike the calendar cleanups, a row is kept only if a block with the same noteId and blockId
     * pair exists, so a matching blockId under a different note does not save it.
     */
    @Query("DELETE FROM image_blocks WHERE NOT EXISTS (SELECT 1 FROM note_blocks WHERE note_blocks.noteId = image_blocks.noteId AND note_blocks.blockId = image_blocks.blockId)")
    suspend fun deleteImageBlocksThatHaveNoBlock()

    @Query("DELETE FROM document_blocks WHERE NOT EXISTS (SELECT 1 FROM note_blocks WHERE note_blocks.noteId = document_blocks.noteId AND note_blocks.blockId = document_blocks.blockId)")
    suspend fun deleteDocumentBlocksThatHaveNoBlock()

    @Query("DELETE FROM bookmark_blocks WHERE NOT EXISTS (SELECT 1 FROM note_blocks WHERE note_blocks.noteId = bookmark_blocks.noteId AND note_blocks.blockId = bookmark_blocks.blockId)")
    suspend fun deleteBookmarkBlocksThatHaveNoBlock()

    @Query("DELETE FROM movie_blocks WHERE NOT EXISTS (SELECT 1 FROM note_blocks WHERE note_blocks.noteId = movie_blocks.noteId AND note_blocks.blockId = movie_blocks.blockId)")
    suspend fun deleteMovieBlocksThatHaveNoBlock()

    /**
     * Matches on noteId alone, so references survive as long as their note does, even if the
     * referenced block was removed.
     */
    @Query("DELETE FROM media_references WHERE noteId NOT IN (SELECT noteId FROM notes_metadata)")
    suspend fun deleteMediaReferencesThatHaveNoNote()

    // Delete spaces that are deleted or not being kept
    @Query("DELETE FROM spaces WHERE spaceId NOT IN (:spaceIdsToKeep) OR isDeleted = 1")
    suspend fun deleteSpacesNotKept(spaceIdsToKeep: List<String>)

    // Delete folders that are deleted or belong to spaces not being kept
    @Query("DELETE FROM folders WHERE spaceId NOT IN (:spaceIdsToKeep) OR isDeleted = 1")
    suspend fun deleteFoldersOutsideSpacesOrDeleted(spaceIdsToKeep: List<String>)

    // Delete deleted categories
    @Query("DELETE FROM calendar_categories WHERE isDeleted = 1")
    suspend fun deleteDeletedCategories()

    // Delete property tags that are deleted or belong to spaces not being kept
    @Query("DELETE FROM property_tags WHERE spaceId NOT IN (:spaceIdsToKeep) OR isDeleted = 1")
    suspend fun deletePropertyTagsOutsideSpacesOrDeleted(spaceIdsToKeep: List<String>)

    // Delete custom properties that are deleted or belong to spaces not being kept
    @Query("DELETE FROM custom_properties WHERE spaceId NOT IN (:spaceIdsToKeep) OR isDeleted = 1")
    suspend fun deleteCustomPropertiesOutsideSpacesOrDeleted(spaceIdsToKeep: List<String>)

    /**
     * This and the following clear-all queries ignore spaceIdsToKeep and empty their tables whole.
     */
    @Query("DELETE FROM chat_sessions")
    suspend fun deleteAllChatSessions()

    @Query("DELETE FROM self_host_deleted_notes")
    suspend fun deleteAllNoteTombstones()

    @Query("DELETE FROM self_host_deleted_api_configs")
    suspend fun deleteAllApiConfigTombstones()

    @Query("DELETE FROM unapplied_sync_changes")
    suspend fun deleteAllUnappliedSyncChanges()

    @Query("DELETE FROM unused_media_files")
    suspend fun deleteAllUnusedMediaFiles()

    @Query("DELETE FROM cloud_spaces")
    suspend fun deleteAllCloudSpaces()

    @Query("DELETE FROM cloud_items")
    suspend fun deleteAllCloudItems()

    @Query("DELETE FROM cloud_media_locks")
    suspend fun deleteAllCloudMediaLocks()

    /**
     * Returns the JSON of every block row, soft-deleted ones included, with no ordering.
     */
    @Query("SELECT blockDataJson FROM note_blocks")
    suspend fun getAllBlockDataJson(): List<String>

    /**
     * No isDeleted filter, unlike deleteDeletedCategories, so soft-deleted categories are returned
     * too.
     */
    @Query("SELECT * FROM calendar_categories")
    suspend fun getAllCategoriesIncludingDeleted(): List<CategoryEntity>
}

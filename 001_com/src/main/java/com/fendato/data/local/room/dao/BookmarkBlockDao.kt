/*
 * Declares the queries on bookmark_blocks: upsert, delete by note, and flows of bookmarks and
 * their count. The per-space variants are limited to untrashed notes in the given spaces.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.BookmarkBlockEntity
import kotlinx.coroutines.flow.Flow

/**
 * Bookmarks index. The per-space queries only see blocks of notes that are not trashed.
 */
@Dao
interface BookmarkBlockDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertBookmarks(bookmarks: List<BookmarkBlockEntity>)

    /**
     * An empty spaceIds list makes the IN test match no note, so the flow emits an empty list.
     */
    @Query("SELECT * FROM bookmark_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (:spaceIds) AND trashedAt IS NULL) ORDER BY noteUpdatedAt DESC")
    fun getAllBookmarksFlow(spaceIds: List<String>): Flow<List<BookmarkBlockEntity>>

    @Query("SELECT COUNT(*) FROM bookmark_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (:spaceIds) AND trashedAt IS NULL)")
    fun getBookmarksCount(spaceIds: List<String>): Flow<Int>

    /**
     * Not limited by space or trash, so bookmarks of trashed notes appear here too.
     */
    @Query("SELECT * FROM bookmark_blocks ORDER BY noteUpdatedAt DESC")
    fun getAllBookmarksAcrossSpacesFlow(): Flow<List<BookmarkBlockEntity>>

    @Query("DELETE FROM bookmark_blocks WHERE noteId = :noteId")
    suspend fun deleteByNoteId(noteId: String)
}

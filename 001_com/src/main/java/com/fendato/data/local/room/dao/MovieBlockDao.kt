package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.fendato.data.local.room.entity.MovieBlockEntity

/**
 * Movie block index queries. The title queries key on (spaceId, titleKey) and
 * only see blocks whose note is in that space, not trashed, and not a template
 * (`noteId IN (SELECT … FROM notes_metadata …)`).
 */
@Dao
interface MovieBlockDao {

    /**
     * Indexes movie blocks. [OnConflictStrategy.REPLACE] overwrites an existing
     * row for the same block instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertMovieBlocks(movieBlocks: List<MovieBlockEntity>)

    /**
     * Deletes every movie block a note carries.
     */
    @Query("DELETE FROM movie_blocks WHERE noteId = :noteId")
    suspend fun deleteByNoteId(noteId: String)

    /**
     * Every movie block of [titleKey] in the non-trashed, non-template notes of
     * [spaceId].
     */
    @Query(
        "SELECT * FROM movie_blocks WHERE titleKey = :titleKey " +
            "AND noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId = :spaceId " +
            "AND trashedAt IS NULL AND isTemplate = 0)",
    )
    /**
     * Rows come back in no defined order, since the query has no ORDER BY. An empty list means the
     * title has no block in a live, non-template note of the space.
     */
    suspend fun getMovieBlocksOfTitle(spaceId: String, titleKey: String): List<MovieBlockEntity>

    /**
     * This space's newest movie block for [titleKey], ordered by
     * [MovieBlockEntity.watchStateChangedAt]. Returns null when the title has
     * no indexed block in the space.
     */
    @Query(
        "SELECT * FROM movie_blocks WHERE titleKey = :titleKey " +
            "AND noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId = :spaceId " +
            "AND trashedAt IS NULL AND isTemplate = 0) " +
            "ORDER BY watchStateChangedAt DESC LIMIT 1",
    )
    /**
     * If several blocks share the highest watchStateChangedAt, SQLite may return any one of them.
     */
    suspend fun getNewestMovieBlockOfTitle(spaceId: String, titleKey: String): MovieBlockEntity?
}

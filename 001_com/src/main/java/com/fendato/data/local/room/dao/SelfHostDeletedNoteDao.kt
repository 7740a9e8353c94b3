/*
 * Reads and writes the tombstones that sync uses to carry note deletions elsewhere. A tombstone is
 * written or replaced by note id. It can be found by id or, for a daily note, by space and date.
 * The table can also be listed in full, or one row removed by note id.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity

/**
 * Tombstones of deleted notes, one per noteId.
 */
@Dao
interface SelfHostDeletedNoteDao {
    /**
     * noteId is the primary key, so a second tombstone for the same note replaces the first,
     * deletedAt included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertTombstone(tombstone: SelfHostDeletedNoteEntity)

    @Query("SELECT * FROM self_host_deleted_notes")
    suspend fun getAllTombstones(): List<SelfHostDeletedNoteEntity>

    @Query("SELECT * FROM self_host_deleted_notes WHERE noteId = :noteId LIMIT 1")
    suspend fun getTombstoneByNoteId(noteId: String): SelfHostDeletedNoteEntity?

    /** The newest tombstone of the daily note of [dateString] in [spaceId]. */
    @Query("SELECT * FROM self_host_deleted_notes WHERE spaceId = :spaceId AND isDaily = 1 AND dateString = :dateString ORDER BY deletedAt DESC LIMIT 1")
    suspend fun getTombstoneByDateString(spaceId: String, dateString: String): SelfHostDeletedNoteEntity?

    @Query("DELETE FROM self_host_deleted_notes WHERE noteId = :noteId")
    suspend fun deleteTombstone(noteId: String)
}

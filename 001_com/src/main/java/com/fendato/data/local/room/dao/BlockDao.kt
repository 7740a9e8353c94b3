package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.NoteBlockEntity
import kotlinx.coroutines.flow.Flow

/**
 * Block rows of notes. Deleted blocks stay as rows with isDeleted = 1 so the deletion can sync.
 */
@Dao
interface BlockDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateBlocks(blocks: List<NoteBlockEntity>)

    @Query("SELECT * FROM note_blocks WHERE noteId = :noteId ORDER BY displayOrder ASC")
    suspend fun getAllBlocksForNoteIncludingDeleted(noteId: String): List<NoteBlockEntity>

    @Query("SELECT * FROM note_blocks WHERE noteId = :noteId AND isDeleted = 0 ORDER BY displayOrder ASC")
    fun observeBlocksForNote(noteId: String): Flow<List<NoteBlockEntity>>

    /** Live blocks of the live person notes of [spaceId]. */
    @Query("SELECT note_blocks.* FROM note_blocks JOIN notes_metadata ON notes_metadata.noteId = note_blocks.noteId WHERE notes_metadata.spaceId = :spaceId AND notes_metadata.kind = 'PERSON' AND notes_metadata.trashedAt IS NULL AND note_blocks.isDeleted = 0 ORDER BY note_blocks.displayOrder ASC")
    fun observeLiveDetailBlocksOfPeople(spaceId: String): Flow<List<NoteBlockEntity>>

    /** Blocks, deleted ones too, whose JSON contains [text]. */
    @Query("SELECT * FROM note_blocks WHERE instr(blockDataJson, :text) > 0")
    suspend fun findBlocksContainingIncludingDeleted(text: String): List<NoteBlockEntity>

    /** Live blocks that some calendar event exception belongs to. */
    @Query("SELECT * FROM note_blocks WHERE isDeleted = 0 AND blockId IN (SELECT blockId FROM calendar_event_exceptions)")
    suspend fun getBlocksThatHaveEventExceptions(): List<NoteBlockEntity>
}

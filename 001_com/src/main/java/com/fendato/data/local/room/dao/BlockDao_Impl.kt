/*
 * Implements BlockDao by running its SQL texts against the database's connections. The suspend
 * reads go through performSuspending as read-only calls outside a transaction, and the bulk insert
 * runs as a write inside one. The observing queries are built with createFlow on the tables they
 * read. Every query maps its rows with readNoteBlockEntity, so a column change in note_blocks has
 * to reach that reader.
 */
package com.fendato.data.local.room.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import com.fendato.data.local.room.entity.NoteBlockEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class BlockDao_Impl(
  __db: RoomDatabase,
) : BlockDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfNoteBlockEntity: NoteBlockInsertAdapter = NoteBlockInsertAdapter()

  /**
   * Runs as a write inside a transaction, so a throw partway through the list leaves none of this
   * call's blocks written.
   */
  public override suspend fun insertOrUpdateBlocks(blocks: List<NoteBlockEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNoteBlockEntity.insert(_connection, blocks)
  }

  public override suspend fun getAllBlocksForNoteIncludingDeleted(noteId: String): List<NoteBlockEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM note_blocks WHERE noteId = ? ORDER BY displayOrder ASC", noteId) {
      readAll(it, ::readNoteBlockEntity)
    }
  }

  public override fun observeBlocksForNote(noteId: String): Flow<List<NoteBlockEntity>> =
      createFlow(__db, false, arrayOf("note_blocks")) { _connection ->
    _connection.withStatement(
        "SELECT * FROM note_blocks WHERE noteId = ? AND isDeleted = 0 ORDER BY displayOrder ASC", noteId) {
      readAll(it, ::readNoteBlockEntity)
    }
  }

  /**
   * Watches notes_metadata as well as note_blocks because the join filters on kind and trashedAt.
   * Trashing a person note must re-emit the list even though no block row changes.
   */
  public override fun observeLiveDetailBlocksOfPeople(spaceId: String): Flow<List<NoteBlockEntity>> =
      createFlow(__db, false, arrayOf("note_blocks", "notes_metadata")) { _connection ->
    _connection.withStatement(
        "SELECT note_blocks.* FROM note_blocks JOIN notes_metadata ON notes_metadata.noteId = note_blocks.noteId WHERE notes_metadata.spaceId = ? AND notes_metadata.kind = 'PERSON' AND notes_metadata.trashedAt IS NULL AND note_blocks.isDeleted = 0 ORDER BY note_blocks.displayOrder ASC",
        spaceId) { readAll(it, ::readNoteBlockEntity) }
  }

  /**
   * instr is a case-sensitive substring test, so text is matched literally, with no LIKE
   * wildcards.
   */
  public override suspend fun findBlocksContainingIncludingDeleted(text: String): List<NoteBlockEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM note_blocks WHERE instr(blockDataJson, ?) > 0", text) {
      readAll(it, ::readNoteBlockEntity)
    }
  }

  public override suspend fun getBlocksThatHaveEventExceptions(): List<NoteBlockEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement(
        "SELECT * FROM note_blocks WHERE isDeleted = 0 AND blockId IN (SELECT blockId FROM calendar_event_exceptions)") {
      readAll(it, ::readNoteBlockEntity)
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

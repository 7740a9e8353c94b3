/*
 * Implements NoteDao through Room helpers. One-shot reads run through performSuspending read-only
 * and outside a transaction, and writes run writable inside one. Observe calls go through
 * createFlow watching notes_metadata, so they run again after writes to that table. List queries
 * splice placeholdersFor(list) into the IN clause and then bind the list. Entity rows become
 * NoteMetadataEntity through readNoteMetadataEntity, with readFirst for single lookups and readAll
 * for lists.
 */
package com.fendato.data.local.room.dao

import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import com.fendato.data.local.room.entity.FolderNoteCount
import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Silences unchecked-cast, deprecation, redundant-projection and removal warnings for the whole
 * class.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class NoteDao_Impl(
  __db: RoomDatabase,
) : NoteDao {
  /**
   * Database every performSuspending and createFlow call below runs against.
   */
  private val __db: RoomDatabase = __db

  /**
   * INSERT, and on a key conflict UPDATE of the existing row, so the row is never deleted and its
   * blocks and canvas rows are not cascaded away.
   */
  private val __upsertAdapterOfNoteMetadataEntity: EntityUpsertAdapter<NoteMetadataEntity> =
      EntityUpsertAdapter(NoteMetadataInsertAdapter(), NoteMetadataUpdateAdapter())

  /**
   * Backs deleteNote; handle removes the row for the given entity.
   */
  private val __deleteAdapterOfNoteMetadataEntity: NoteMetadataDeleteAdapter = NoteMetadataDeleteAdapter()

  /**
   * Runs the upsert writable inside a transaction, so the insert-or-update pair is applied as one
   * unit.
   */
  public override suspend fun insertOrUpdateMetadata(note: NoteMetadataEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfNoteMetadataEntity.upsert(_connection, note)
  }

  public override suspend fun deleteNote(note: NoteMetadataEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfNoteMetadataEntity.handle(_connection, note)
  }

  /**
   * Read-only with no transaction; LIMIT 1 stops at the first row with this noteId.
   */
  public override suspend fun getNoteById(noteId: String): NoteMetadataEntity? =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE noteId = ? LIMIT 1", noteId) {
      readFirst(it, ::readNoteMetadataEntity)
    }
  }

  /**
   * Reruns after every write to notes_metadata, including writes to other notes, so collectors can
   * receive the same note again unchanged.
   */
  public override fun observeNoteById(noteId: String): Flow<NoteMetadataEntity?> =
      createFlow(__db, false, arrayOf("notes_metadata")) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE noteId = ? LIMIT 1", noteId) {
      readFirst(it, ::readNoteMetadataEntity)
    }
  }

  /**
   * There is no ORDER BY, so if two daily notes share spaceId and dateString, which one LIMIT 1
   * returns is not fixed.
   */
  public override suspend fun getDailyNoteMetadata(spaceId: String, dateString: String): NoteMetadataEntity? =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement(
        "SELECT * FROM notes_metadata WHERE spaceId = ? AND isDaily = 1 AND dateString = ? LIMIT 1",
        spaceId, dateString) { readFirst(it, ::readNoteMetadataEntity) }
  }

  /**
   * Has no trashedAt or isTemplate filter, so trashed daily notes come back too.
   */
  public override suspend fun getAllDailyNoteMetadata(spaceId: String): List<NoteMetadataEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE spaceId = ? AND isDaily = 1", spaceId) {
      readAll(it, ::readNoteMetadataEntity)
    }
  }

  /**
   * Includes templates and trashed notes. Rows come in SQLite's order, not the order of noteIds,
   * and an id with no row is simply absent.
   */
  public override suspend fun getNotesByIdsIncludingTemplates(noteIds: List<String>): List<NoteMetadataEntity> {
    // The SQL text depends on noteIds, so it is assembled on each call rather than held as a
    // constant.
    val _sql: String = "SELECT * FROM notes_metadata WHERE noteId IN (" + placeholdersFor(noteIds) + ")"
    return performSuspending(__db, true, false) { _connection ->
      _connection.withStatement(_sql, noteIds) { readAll(it, ::readNoteMetadataEntity) }
    }
  }

  /**
   * GLOB is case-sensitive and uses * and ? as wildcards, so the caller must put them in the
   * pattern; for example *milk* matches milk anywhere in title or snippet, but not Milk.
   */
  public override suspend fun searchNotesByTitleOrSnippet(spaceIds: List<String>, pattern: String):
      List<NoteMetadataEntity> {
    // The pattern is bound twice, once for each GLOB, after the space ids.
    val _sql: String = "SELECT * FROM notes_metadata WHERE spaceId IN (" + placeholdersFor(spaceIds) +
        ") AND trashedAt IS NULL AND isTemplate = 0 AND (title GLOB ? OR snippet GLOB ?) ORDER BY updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      _connection.withStatement(_sql, spaceIds, pattern, pattern) { readAll(it, ::readNoteMetadataEntity) }
    }
  }

  /**
   * NOCASE folds only ASCII letters, so alice sorts before Bob, while non-ASCII names keep their
   * byte order.
   */
  public override fun observePeople(spaceId: String): Flow<List<NoteMetadataEntity>> =
      createFlow(__db, false, arrayOf("notes_metadata")) { _connection ->
    _connection.withStatement(
        "SELECT * FROM notes_metadata WHERE spaceId = ? AND kind = 'PERSON' AND trashedAt IS NULL ORDER BY title COLLATE NOCASE ASC",
        spaceId) { readAll(it, ::readNoteMetadataEntity) }
  }

  /**
   * Returns every row: trashed, daily, template and sub-notes alike.
   */
  public override suspend fun getAllNotesForBackup(): List<NoteMetadataEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata") { readAll(it, ::readNoteMetadataEntity) }
  }

  /**
   * Gives one entry per note in no set order, and a NULL column becomes null, so callers see nulls
   * and duplicates.
   */
  public override suspend fun getAllCoverImagePaths(): List<String?> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT coverImagePath FROM notes_metadata") { _stmt ->
      readAll(_stmt) { if (it.isNull(0)) null else it.getText(0) }
    }
  }

  /**
   * Example: a note with updatedAt 500 and cloudSyncedAt 400 is returned; once updateCloudSyncedAt
   * sets 500, it drops out until an edit raises updatedAt again.
   */
  public override suspend fun getNotesNeedingCloudSync(): List<NoteMetadataEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE updatedAt > cloudSyncedAt") {
      readAll(it, ::readNoteMetadataEntity)
    }
  }

  /**
   * An unknown noteId matches no row and so changes nothing.
   */
  public override suspend fun updateCloudSyncedAt(noteId: String, cloudSyncedAt: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    _connection.withStatement("UPDATE notes_metadata SET cloudSyncedAt = ? WHERE noteId = ?", cloudSyncedAt, noteId) {
      // step executes the UPDATE; there is no result row to read.
      it.step()
    }
  }

  /**
   * With every cloudSyncedAt at 0, getNotesNeedingCloudSync returns each note whose updatedAt is
   * above 0, so the next sync pushes them all again.
   */
  public override suspend fun forgetCloudSyncProgressForAllNotes(): Unit =
      performSuspending(__db, false, true) { _connection ->
    _connection.withStatement("UPDATE notes_metadata SET cloudSyncedAt = 0") { it.step() }
  }


  /**
   * The SQL string is rebuilt each time the flow re-queries.
   */
  public override fun observeLiveNotes(spaceIds: List<String>): Flow<List<NoteMetadataEntity>> =
      createFlow(__db, false, arrayOf("notes_metadata")) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE spaceId IN " + "(" + placeholdersFor(spaceIds) + ")" + " AND isDaily = 0 AND trashedAt IS NULL AND isTemplate = 0 AND isSubNote = 0 ORDER BY updatedAt DESC", spaceIds) { readAll(it, ::readNoteMetadataEntity) }
  }

  /**
   * Filters on folderId only, with no spaceId condition.
   */
  public override fun observeLiveNotesInFolder(folderId: String): Flow<List<NoteMetadataEntity>> =
      createFlow(__db, false, arrayOf("notes_metadata")) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE folderId = ? AND isDaily = 0 AND trashedAt IS NULL AND isTemplate = 0 AND isSubNote = 0 ORDER BY updatedAt DESC", folderId) { readAll(it, ::readNoteMetadataEntity) }
  }

  /**
   * Most recently trashed comes first; daily notes, templates and sub-notes are not filtered out
   * here.
   */
  public override fun observeTrashedNotes(spaceIds: List<String>): Flow<List<NoteMetadataEntity>> =
      createFlow(__db, false, arrayOf("notes_metadata")) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE spaceId IN " + "(" + placeholdersFor(spaceIds) + ")" + " AND trashedAt IS NOT NULL ORDER BY trashedAt DESC", spaceIds) { readAll(it, ::readNoteMetadataEntity) }
  }

  /**
   * Matches any listed id whatever its state: trashed, template and daily notes included.
   */
  public override fun observeNotesByIds(noteIds: List<String>): Flow<List<NoteMetadataEntity>> =
      createFlow(__db, false, arrayOf("notes_metadata")) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE noteId IN " + "(" + placeholdersFor(noteIds) + ")", noteIds) { readAll(it, ::readNoteMetadataEntity) }
  }

  /**
   * Unlike observeLiveNotes, keeps sub-notes and has no ORDER BY.
   */
  public override suspend fun getLiveNotesAcrossSpaces(): List<NoteMetadataEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE trashedAt IS NULL AND isDaily = 0 AND isTemplate = 0") { readAll(it, ::readNoteMetadataEntity) }
  }

  /**
   * Same filter as observeLiveNotes minus the isSubNote condition, read once instead of observed.
   */
  public override suspend fun getLiveNotesInSpaces(spaceIds: List<String>): List<NoteMetadataEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE spaceId IN " + "(" + placeholdersFor(spaceIds) + ")" + " AND isDaily = 0 AND trashedAt IS NULL AND isTemplate = 0 ORDER BY updatedAt DESC", spaceIds) { readAll(it, ::readNoteMetadataEntity) }
  }


  /**
   * getText(0) needs no null check because the WHERE drops rows with a null folderId, and the Long
   * count is narrowed to Int. A folder with no live notes gets no entry at all.
   */
  public override fun observeNoteCountsByFolder(spaceIds: List<String>): Flow<List<FolderNoteCount>> =
      createFlow(__db, false, arrayOf("notes_metadata")) { _connection ->
    _connection.withStatement("SELECT folderId, COUNT(*) AS noteCount FROM notes_metadata WHERE spaceId IN " + "(" + placeholdersFor(spaceIds) + ")" + " AND folderId IS NOT NULL AND isDaily = 0 AND trashedAt IS NULL AND isTemplate = 0 AND isSubNote = 0 GROUP BY folderId", spaceIds) { stmt ->
      buildList { while (stmt.step()) add(FolderNoteCount(stmt.getText(0), stmt.getLong(1).toInt())) }
    }
  }

  /**
   * Read-only, outside a transaction, with rows in no set order.
   */
  public override suspend fun getNotesOfDatabase(databaseId: String): List<NoteMetadataEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE databaseId = ?", databaseId) {
      readAll(it, ::readNoteMetadataEntity)
    }
  }
  public companion object {
    /**
     * Reports no type converter classes for this DAO.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }

  /**
   * Shows the most recently edited template first and hides trashed ones.
   */
  public override fun observeTemplates(spaceIds: List<String>): Flow<List<NoteMetadataEntity>> =
      createFlow(__db, false, arrayOf("notes_metadata")) { _connection ->
    _connection.withStatement("SELECT * FROM notes_metadata WHERE spaceId IN " + "(" + placeholdersFor(spaceIds) + ")" + " AND isTemplate = 1 AND trashedAt IS NULL ORDER BY updatedAt DESC", spaceIds) { readAll(it, ::readNoteMetadataEntity) }
  }
}

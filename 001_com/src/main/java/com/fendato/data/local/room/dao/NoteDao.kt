package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.fendato.data.local.room.entity.FolderNoteCount
import com.fendato.data.local.room.entity.NoteMetadataEntity
import kotlinx.coroutines.flow.Flow

/**
 * Note metadata rows. Writes upsert rather than replace: a REPLACE would delete the row first and
 * so cascade away the note's blocks and canvas rows.
 */
@Dao
interface NoteDao {
    @Upsert
    suspend fun insertOrUpdateMetadata(note: NoteMetadataEntity)

    /** Deleting the row cascades to its blocks and canvas rows. */
    @Delete
    suspend fun deleteNote(note: NoteMetadataEntity)

    @Query("SELECT * FROM notes_metadata WHERE noteId = :noteId LIMIT 1")
    suspend fun getNoteById(noteId: String): NoteMetadataEntity?

    @Query("SELECT * FROM notes_metadata WHERE noteId = :noteId LIMIT 1")
    fun observeNoteById(noteId: String): Flow<NoteMetadataEntity?>

    @Query("SELECT * FROM notes_metadata WHERE spaceId = :spaceId AND isDaily = 1 AND dateString = :dateString LIMIT 1")
    suspend fun getDailyNoteMetadata(spaceId: String, dateString: String): NoteMetadataEntity?

    @Query("SELECT * FROM notes_metadata WHERE spaceId = :spaceId AND isDaily = 1")
    suspend fun getAllDailyNoteMetadata(spaceId: String): List<NoteMetadataEntity>

    @Query("SELECT * FROM notes_metadata WHERE noteId IN (:noteIds)")
    suspend fun getNotesByIdsIncludingTemplates(noteIds: List<String>): List<NoteMetadataEntity>

    /** Live, non-template notes of [spaceIds] whose title or snippet matches the GLOB [pattern]. */
    @Query("SELECT * FROM notes_metadata WHERE spaceId IN (:spaceIds) AND trashedAt IS NULL AND isTemplate = 0 AND (title GLOB :pattern OR snippet GLOB :pattern) ORDER BY updatedAt DESC")
    suspend fun searchNotesByTitleOrSnippet(spaceIds: List<String>, pattern: String): List<NoteMetadataEntity>

    /** Live person notes of [spaceId], by name. */
    @Query("SELECT * FROM notes_metadata WHERE spaceId = :spaceId AND kind = 'PERSON' AND trashedAt IS NULL ORDER BY title COLLATE NOCASE ASC")
    fun observePeople(spaceId: String): Flow<List<NoteMetadataEntity>>

    @Query("SELECT * FROM notes_metadata")
    suspend fun getAllNotesForBackup(): List<NoteMetadataEntity>

    @Query("SELECT coverImagePath FROM notes_metadata")
    suspend fun getAllCoverImagePaths(): List<String?>

    /** Notes changed since they were last pushed to the cloud. */
    @Query("SELECT * FROM notes_metadata WHERE updatedAt > cloudSyncedAt")
    suspend fun getNotesNeedingCloudSync(): List<NoteMetadataEntity>

    @Query("UPDATE notes_metadata SET cloudSyncedAt = :cloudSyncedAt WHERE noteId = :noteId")
    suspend fun updateCloudSyncedAt(noteId: String, cloudSyncedAt: Long)

    @Query("UPDATE notes_metadata SET cloudSyncedAt = 0")
    suspend fun forgetCloudSyncProgressForAllNotes()

    /** Live notes of [spaceIds], daily notes, templates and sub-notes left out, newest first. */
    @Query("SELECT * FROM notes_metadata WHERE spaceId IN (:spaceIds) AND isDaily = 0 AND trashedAt IS NULL AND isTemplate = 0 AND isSubNote = 0 ORDER BY updatedAt DESC")
    fun observeLiveNotes(spaceIds: List<String>): Flow<List<NoteMetadataEntity>>

    @Query("SELECT * FROM notes_metadata WHERE folderId = :folderId AND isDaily = 0 AND trashedAt IS NULL AND isTemplate = 0 AND isSubNote = 0 ORDER BY updatedAt DESC")
    fun observeLiveNotesInFolder(folderId: String): Flow<List<NoteMetadataEntity>>

    @Query("SELECT * FROM notes_metadata WHERE spaceId IN (:spaceIds) AND trashedAt IS NOT NULL ORDER BY trashedAt DESC")
    fun observeTrashedNotes(spaceIds: List<String>): Flow<List<NoteMetadataEntity>>

    @Query("SELECT * FROM notes_metadata WHERE noteId IN (:noteIds)")
    fun observeNotesByIds(noteIds: List<String>): Flow<List<NoteMetadataEntity>>

    /** Live notes of every space, daily notes and templates left out. */
    @Query("SELECT * FROM notes_metadata WHERE trashedAt IS NULL AND isDaily = 0 AND isTemplate = 0")
    suspend fun getLiveNotesAcrossSpaces(): List<NoteMetadataEntity>

    @Query("SELECT * FROM notes_metadata WHERE spaceId IN (:spaceIds) AND isDaily = 0 AND trashedAt IS NULL AND isTemplate = 0 ORDER BY updatedAt DESC")
    suspend fun getLiveNotesInSpaces(spaceIds: List<String>): List<NoteMetadataEntity>

    /** Live note count of each folder of [spaceIds]. */
    @Query("SELECT folderId, COUNT(*) AS noteCount FROM notes_metadata WHERE spaceId IN (:spaceIds) AND folderId IS NOT NULL AND isDaily = 0 AND trashedAt IS NULL AND isTemplate = 0 AND isSubNote = 0 GROUP BY folderId")
    fun observeNoteCountsByFolder(spaceIds: List<String>): Flow<List<FolderNoteCount>>

    /** Row notes of database [databaseId], trashed rows and templates included. */
    @Query("SELECT * FROM notes_metadata WHERE databaseId = :databaseId")
    suspend fun getNotesOfDatabase(databaseId: String): List<NoteMetadataEntity>

    /** Templates of [spaceIds] not in the trash, newest first. */
    @Query("SELECT * FROM notes_metadata WHERE spaceId IN (:spaceIds) AND isTemplate = 1 AND trashedAt IS NULL ORDER BY updatedAt DESC")
    fun observeTemplates(spaceIds: List<String>): Flow<List<NoteMetadataEntity>>
}

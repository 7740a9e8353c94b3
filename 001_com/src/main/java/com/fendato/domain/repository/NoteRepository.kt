/*
 * Declares the storage contract that screens, sync and indexing use for notes and for everything
 * derived from their blocks. Reads come as Flow members that emit again when the stored rows or
 * the active space change, or as one-shot suspend reads. Writes go through saveNote and
 * saveNoteInSpace, which in NoteRepositoryImpl also rebuild the task, image, document, bookmark,
 * film and media rows and request a sync. Daily notes are addressed by their date string rather
 * than by id. Members whose names end in WhileSyncLockHeld are called with the sync mutex already
 * held, as moveDailyNotesAndCategoriesToAccount does.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.DocumentBlockEntity
import com.fendato.data.local.room.entity.ImageBlockEntity
import com.fendato.data.local.room.entity.BookmarkBlockEntity
import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity
import com.fendato.domain.database.DatabaseRowChange
import com.fendato.domain.database.HistoryDirection
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.NoteSearchResult
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.WatchState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.datetime.LocalDate

/**
 * Notes, daily notes, folders, favourites, properties and the task, image, document and bookmark
 * projections of their blocks. Lists without a space argument cover the active space and the
 * shared "account" space.
 */
interface NoteRepository {
    // Notes
    fun getAllNotes(): Flow<List<NoteMetadataEntity>>
    /**
     * The implementation queries by folder id alone, with no filter on the active space.
     */
    fun getNotesInFolder(folderId: String): Flow<List<NoteMetadataEntity>>
    val trashedNotes: Flow<List<NoteMetadataEntity>>
    /**
     * Keyed by folder id; the counts cover the active and account spaces and emit again when
     * either the rows or the active space change.
     */
    fun getNoteCountsByFolder(): Flow<Map<String, Int>>
    /**
     * A one-shot snapshot of live notes in every space, not only the active one.
     */
    suspend fun getAllNotesAcrossSpaces(): List<NoteMetadataEntity>
    suspend fun getAllCanvasNotesAcrossSpaces(): List<NoteMetadataEntity>
    suspend fun getNoteById(noteId: String): NoteMetadataEntity?
    fun observeNoteMetadata(noteId: String): Flow<NoteMetadataEntity?>
    fun observeNotesByIds(noteIds: List<String>): Flow<List<NoteMetadataEntity>>
    /**
     * Served from the in-memory cache after the first read; null when the note has no metadata
     * row, even if blocks with its id remain.
     */
    suspend fun getNoteContent(noteId: String): NoteContent?
    fun observeNoteContent(noteId: String): Flow<NoteContent?>
    /**
     * Saves into metadata.spaceId; runCleanup = false skips the media cleanup request that a save
     * otherwise makes.
     */
    suspend fun saveNote(metadata: NoteMetadataEntity, content: NoteContent, runCleanup: Boolean = true)
    /**
     * [spaceId] replaces the space stored in [metadata], so this call can also move a note between
     * spaces.
     */
    suspend fun saveNoteInSpace(spaceId: String, metadata: NoteMetadataEntity, content: NoteContent, runCleanup: Boolean = true)
    /** Deletes the note row, its blocks and projections; [filePath] names the note's old file, if any. */
    suspend fun deleteNote(noteId: String, filePath: String)
    /**
     * Clears trashedAt, stamps updatedAt and rebuilds the projections; the note goes to the root
     * when its folder is missing or deleted.
     */
    suspend fun restoreNote(noteId: String)
    /**
     * Removes the note from this device only: no tombstone is written and no sync is requested,
     * unlike deleteNote.
     */
    suspend fun hardDeleteLocalNote(noteId: String)
    /**
     * Replaces every projection row of the note; a trashed note or a template ends up with no
     * task, image, document, bookmark or film rows.
     */
    suspend fun refreshProjectionsForNote(note: NoteMetadataEntity, blocks: List<NoteBlock>)
    /**
     * Updates only the cached copy, which observers of observeNoteContent read; nothing is written
     * to the database.
     */
    suspend fun refreshNoteContentCache(noteId: String, content: NoteContent)
    /**
     * Empties the cache for notes and daily notes alike, so the next reads load from the database
     * again.
     */
    fun clearCaches()

    // Favourites
    suspend fun addNoteToFavorites(noteId: String)
    /**
     * Besides clearing the favourite flag, this detaches the note from its folder and stamps both
     * favoriteUpdatedAt and folderUpdatedAt.
     */
    suspend fun removeNoteFromFavoritesAndMoveToRoot(noteId: String)

    // Daily notes
    suspend fun getDailyNote(dateString: String): NoteContent?
    suspend fun getDailyNoteMetadata(dateString: String): NoteMetadataEntity?
    suspend fun getDailyNoteInSpace(spaceId: String, dateString: String): NoteContent?
    suspend fun getDailyNoteMetadataInSpace(spaceId: String, dateString: String): NoteMetadataEntity?
    fun observeDailyNote(dateString: String): Flow<NoteContent?>
    /**
     * updatedAt and metadata may be null; the implementation passes metadata on to an overload as
     * remoteMeta.
     */
    suspend fun saveDailyNote(
        date: String,
        content: NoteContent,
        updatedAt: Long? = null,
        metadata: NoteMetadataEntity? = null,
    )
    /**
     * Date strings of the account space's daily notes that are not in the trash.
     */
    suspend fun getSavedDailyNoteDates(): List<String>
    suspend fun refreshDailyNoteCache(spaceId: String, dateString: String, content: NoteContent)
    /**
     * Launches the merge in [scope] under the sync mutex and returns at once;
     * waitUntilDailyNotesAreInAccount suspends until that launch finishes, whether or not the
     * merge threw.
     */
    suspend fun moveDailyNotesAndCategoriesToAccount(scope: CoroutineScope)
    suspend fun waitUntilDailyNotesAreInAccount()
    /**
     * The caller must already hold the sync mutex; the result counts the moved daily notes and
     * says whether any category changed space.
     */
    suspend fun mergeDailyNotesAndCategoriesIntoAccountWhileSyncLockHeld(): AccountMergeResult

    // Folders and categories
    fun getAllFolders(): Flow<List<FolderEntity>>
    suspend fun insertFolderInSpace(spaceId: String, folder: FolderEntity)
    /**
     * Flags the folder deleted with a fresh timestamp instead of removing its row.
     */
    suspend fun deleteFolder(folderId: String)
    fun getAllCategories(): Flow<List<CategoryEntity>>

    // Properties and tags
    fun getCustomProperties(): Flow<List<CustomPropertyEntity>>
    val allPropertyTags: Flow<List<PropertyTagEntity>>
    /**
     * Compares trimmed names ignoring case, among the live properties of that space.
     */
    suspend fun findCustomPropertyInSpace(spaceId: String, name: String): CustomPropertyEntity?
    suspend fun createCustomPropertyInSpace(spaceId: String, rawName: String, valueType: PropertyValueType): CustomPropertyEntity
    /**
     * Returns only the tags it created: blank, repeated and already existing names are skipped.
     */
    suspend fun createPropertyTagsInSpace(spaceId: String, propertyKey: String, names: List<String>): List<PropertyTagEntity>
    /**
     * Rows are flagged deleted with a fresh timestamp, not removed.
     */
    suspend fun deleteCustomPropertiesAndTags(propertyIds: List<String>, tagIds: List<String>)
    suspend fun deleteSavedTagsOf(propertyKey: String)

    // Projections of blocks
    fun getAllTasksFlow(): Flow<List<CalendarTaskEntity>>
    /**
     * Both bounds are ISO dates and inclusive; a repeating task gives one row per occurrence in
     * the range.
     */
    fun getCalendarTasksInRange(fromDate: String, toDate: String): Flow<List<CalendarTaskEntity>>
    fun getCalendarTasksForDate(date: String): Flow<List<CalendarTaskEntity>>
    /**
     * [yearMonth] is a year-month string to which "-01" is appended before parsing.
     */
    fun getCalendarTasksForMonth(yearMonth: String): Flow<List<CalendarTaskEntity>>
    fun getCalendarTasksForSearch(today: LocalDate): Flow<List<CalendarTaskEntity>>
    fun getAllBookmarksFlow(): Flow<List<BookmarkBlockEntity>>

    // Tasks
    suspend fun toggleTaskCompletion(blockId: String, isChecked: Boolean)
    suspend fun updateTaskText(blockId: String, text: String)
    /**
     * Records the completion of one occurrence of a repeating task in an exception row; the task
     * block itself is left as it is.
     */
    suspend fun upsertOccurrenceCompletion(blockId: String, occurrenceDate: String, isChecked: Boolean)

    // Watch state of films and series
    suspend fun findNewestWatchState(spaceId: String, titleKey: String): WatchState?
    suspend fun setWatchState(spaceId: String, titleKey: String, state: WatchState)
    /**
     * Updates the film blocks of [titleKey] in other notes of the space and saves each changed
     * note once.
     */
    suspend fun shareWatchStateWithOtherNotes(spaceId: String, titleKey: String, state: WatchState, exceptBlockIds: Collection<String>)

    // Databases
    fun observeDatabaseSettings(databaseId: String): Flow<DatabaseBlock?>
    /**
     * A [change] that returns null or an equal block means no write, and the result is false.
     */
    suspend fun changeDatabaseSettings(databaseId: String, change: (DatabaseBlock) -> DatabaseBlock?): Boolean
    suspend fun createDatabaseTemplate(database: DatabaseBlock): String
    /**
     * Null when the row is missing or already has [title]; otherwise the old and new titles, in a
     * form applyDatabaseRowChanges takes.
     */
    suspend fun renameDatabaseRow(rowNoteId: String, title: String): DatabaseRowChange.Title?
    suspend fun updateDatabaseCell(
        database: DatabaseBlock,
        rowNoteId: String,
        column: DatabaseColumnTarget,
        edit: (PropertyBlock) -> PropertyBlock,
    ): DatabaseRowChange.Cell?
    suspend fun trashDatabaseRow(rowNoteId: String): DatabaseRowChange.RowPresence?
    suspend fun duplicateDatabaseRow(sourceRowNoteId: String): DatabaseRowChange.RowPresence?
    suspend fun removeDatabaseColumnFromRows(databaseId: String, column: DatabaseColumnTarget): List<DatabaseRowChange.Cell>
    suspend fun applyDatabaseRowChanges(changes: List<DatabaseRowChange>, direction: HistoryDirection)

    // Search
    suspend fun searchNoteTitlesAndSnippets(query: String): List<NoteSearchResult>
    /**
     * Unlike searchNoteTitlesAndSnippets, which matches title and snippet in the database, this
     * scans the block text of every live note plus the account's daily notes.
     */
    suspend fun searchNotes(query: String): List<NoteSearchResult>
    /**
     * Maps a sub-note id to the title of the note that shows it through a database, linked-note or
     * watchlist block.
     */
    suspend fun parentTitlesOfSubNotes(notes: List<NoteMetadataEntity>): Map<String, String>

    // Indexing hooks
    suspend fun indexNote(metadata: NoteMetadataEntity, content: NoteContent)
    suspend fun indexDailyNote(dateString: String, content: NoteContent, metadata: NoteMetadataEntity)
    suspend fun indexStoredCanvas(noteId: String)

    // Entry points for sync
    suspend fun getNoteTombstoneInSpace(spaceId: String, noteIdOrDate: String): SelfHostDeletedNoteEntity?
    suspend fun applyRemoteSpaceChangeWhileSyncLockHeld(noteId: String, targetSpaceId: String)
    /**
     * This and the following applyRemote members keep the local row unless the incoming one has an
     * updatedAt at least as high; ties go to the incoming row.
     */
    suspend fun applyRemoteFolder(incoming: FolderEntity)
    suspend fun applyRemoteCategory(incoming: CategoryEntity)
    suspend fun applyRemotePropertyTag(incoming: PropertyTagEntity)
    suspend fun applyRemoteCustomProperty(incoming: CustomPropertyEntity)
    suspend fun applyRemoteEventException(incoming: CalendarEventExceptionEntity)
    suspend fun applyRemoteNoteTombstone(isDaily: Boolean, dateString: String?, spaceId: String, noteId: String, deletedAt: Long)
    /**
     * Daily notes merge into the account's note of the same date; other notes merge by id or are
     * restored, under a fresh id when theirs is taken.
     */
    suspend fun mergeBackupNotesIntoAccountWhileSyncLockHeld(
        blocks: List<NoteBlockEntity>,
        notes: List<NoteMetadataEntity>,
    ): List<NoteMetadataEntity>

    // ── Home tree and overview ───────────────────────────────────────────────
    fun getAllTemplates(): Flow<List<NoteMetadataEntity>>
    fun getAllImagesFlow(): Flow<List<ImageBlockEntity>>
    fun getAllDocumentsFlow(): Flow<List<DocumentBlockEntity>>
    /** A new row of [databaseId] made from the row template [templateNoteId]; null when the template is gone. */
    suspend fun createDatabaseRowFromTemplate(databaseId: String, templateNoteId: String): String?

    // Calendar events and categories
    suspend fun applyRecurrenceScopedEdit(
        originalBlockId: String,
        originalOccurrenceDate: String,
        scope: com.fendato.domain.model.RecurrenceEditScope,
        newTitle: String,
        newTimestamp: Long,
        newCategoryId: String?,
        newDurationMinutes: Int,
        newUrl: String?,
        newDescription: String?,
        newAllDay: com.fendato.domain.model.AllDaySpan?,
        newPersonNoteIds: List<String>,
    )
    suspend fun applyRecurrenceScopedDelete(eventId: String, selectedDateString: String, editScope: com.fendato.domain.model.RecurrenceEditScope)
    suspend fun shiftRecurringSeriesExceptions(blockId: String, shift: com.fendato.domain.model.RecurrenceSeriesShift)
    suspend fun saveCategory(categoryId: String, name: String, colorHex: String)
    /**
     * The implementation flags the category deleted rather than removing its row.
     */
    suspend fun deleteCategory(categoryId: String)

    // Database rows
    /** The notes of database [databaseId]: its rows and templates, trashed ones included. */
    suspend fun getDatabaseRowNotes(databaseId: String): List<NoteMetadataEntity>
}

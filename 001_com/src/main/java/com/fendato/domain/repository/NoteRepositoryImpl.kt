/*
 * Implements the note store on Room DAOs, with an in-memory content cache in front of the block
 * table. A save writes the metadata, then only the block rows that changed (tombstoning dropped
 * ones), updates the shared cache, rebuilds the per-note projection tables for calendar tasks,
 * images, documents, bookmarks, films and media references, and asks for a sync. Most space-scoped
 * flows follow the active space id through flatMapLatest and cover both that space and the shared
 * "account" space, from which daily notes and categories are read. Incoming sync rows win on
 * updatedAt, and local deletions leave tombstone rows. Repeating calendar tasks are stored once
 * and expanded at read time into one row per occurrence, with per-date exception rows applied.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.BookmarkBlockDao
import com.fendato.data.local.room.dao.CalendarEventExceptionDao
import com.fendato.data.local.room.dao.CalendarTaskDao
import com.fendato.data.local.room.dao.CanvasDao
import com.fendato.data.local.room.dao.CategoryDao
import com.fendato.data.local.room.dao.CustomPropertyDao
import com.fendato.data.local.room.dao.DocumentBlockDao
import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.ImageBlockDao
import com.fendato.data.local.room.dao.MediaReferenceDao
import com.fendato.data.local.room.dao.MovieBlockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.PropertyTagDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.data.local.room.entity.BookmarkBlockEntity
import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.DocumentBlockEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.ImageBlockEntity
import com.fendato.data.local.room.entity.MediaReferenceEntity
import com.fendato.data.local.room.entity.MovieBlockEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity
import com.fendato.data.local.room.entity.TaskSource
import com.fendato.data.local.room.entity.shownOnDateString
import com.fendato.data.local.room.entity.toRecurrenceRule
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.database.DatabaseRowChange
import com.fendato.domain.database.HistoryDirection
import com.fendato.domain.database.databaseNoteId
import com.fendato.domain.database.emptyCell
import com.fendato.domain.database.holdsSharedSettings
import com.fendato.domain.database.isCellOf
import com.fendato.domain.database.withDatabaseCellPlaced
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.deepCopyWithNewIds
import com.fendato.domain.media.LocalMediaGcTrigger
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteBlockSerializer
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.NoteSearchResult
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.model.RecurrenceEngine
import com.fendato.domain.model.WatchState
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.generateDailyNoteSnippet
import com.fendato.domain.model.LinkedNoteBlock
import com.fendato.domain.search.subNoteParentTitles
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.model.generateSnippet
import com.fendato.domain.model.titleKey
import com.fendato.domain.model.toIsoDayNumberCsv
import com.fendato.domain.model.watchState
import com.fendato.domain.model.withWatchState
import com.fendato.domain.selfhost.media.MediaReferenceScanner
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.sync.AutoSyncTrigger
import com.fendato.domain.util.search.containsForSearch
import com.fendato.domain.util.search.searchGlobPattern
import com.fendato.domain.util.sync.SyncCoordinator
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/** The space that holds daily notes and categories for every space of the account. */
private const val ACCOUNT_SPACE_ID = "account"

/**
 * The opt-in covers flatMapLatest, which inActiveSpace and getAllFolders use to switch queries
 * when the active space changes.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class NoteRepositoryImpl(
    private val activeSpaceStore: ActiveSpaceStore,
    internal val noteDao: NoteDao,
    internal val folderDao: FolderDao,
    internal val blockDao: BlockDao,
    private val noteIndexer: NoteIndexer,
    internal val calendarTaskDao: CalendarTaskDao,
    internal val calendarEventExceptionDao: CalendarEventExceptionDao,
    internal val imageBlockDao: ImageBlockDao,
    internal val documentBlockDao: DocumentBlockDao,
    internal val bookmarkBlockDao: BookmarkBlockDao,
    internal val categoryDao: CategoryDao,
    internal val propertyTagDao: PropertyTagDao,
    internal val customPropertyDao: CustomPropertyDao,
    internal val selfHostDeletedNoteDao: SelfHostDeletedNoteDao,
    internal val mediaReferenceDao: MediaReferenceDao,
    internal val canvasDao: CanvasDao,
    internal val movieBlockDao: MovieBlockDao,
) : NoteRepository {

    /** A daily note moved from a space into the account space, to be indexed again there. */
    data class DailyNoteMovedToAccount(
        val dateString: String,
        val content: NoteContent,
        val metadata: NoteMetadataEntity,
    )

    /**
     * ignoreUnknownKeys lets stored block JSON that carries fields NoteBlockSerializer does not
     * declare still decode instead of throwing.
     */
    private val blockJson = Json { ignoreUnknownKeys = true }

    /** Saved content by note id, and daily notes by [dailyCacheKey]. */
    private val contentCache = MutableStateFlow<Map<String, NoteContent>>(emptyMap())

    /**
     * Completed once, in the finally block of moveDailyNotesAndCategoriesToAccount, so waiters
     * resume even when the merge throws; later complete calls do nothing to a deferred that is
     * already complete.
     */
    private val dailyNotesInAccount = CompletableDeferred<Unit>()

    /**
     * Daily entries share contentCache with note-id entries under this prefixed key; space
     * "account" and date d give "daily:account:d". The same daily note is often cached under both
     * keys.
     */
    internal fun dailyCacheKey(spaceId: String, dateString: String): String = "daily:$spaceId:$dateString"

    /** The block stored as [blockDataJson]; null when it cannot be decoded. */
    internal fun decodeBlockOrNull(blockDataJson: String): NoteBlock? =
        try {
            // Only SerializationException is caught; callers drop the null with mapNotNull, so a
            // row that cannot be decoded drops out of content, projections and search without
            // notice.
            blockJson.decodeFromString(NoteBlockSerializer, blockDataJson)
        } catch (_: SerializationException) {
            null
        }

    /**
     * Encoding uses the same Json instance as decoding, so blocks are written and read with one
     * configuration.
     */
    private fun encodeBlock(block: NoteBlock): String = blockJson.encodeToString(NoteBlockSerializer, block)

    /**
     * distinct keeps a single entry when the active space is the account space, so queries never
     * receive the same id twice.
     */
    internal fun activeSpaceAndAccountIds(): List<String> =
        listOf(activeSpaceStore.currentActiveSpaceId(), ACCOUNT_SPACE_ID).distinct()

    /**
     * flatMapLatest cancels the previous query when the active space id changes and starts a new
     * one through ActiveSpaceAccountFlatMap with [query].
     */
    private fun <T> inActiveSpace(query: (List<String>) -> Flow<T>): Flow<T> =
        activeSpaceStore.activeSpaceId.flatMapLatest { spaceId ->
            flow { ActiveSpaceAccountFlatMap(query)(this, spaceId) }
        }

    // ── Notes ───────────────────────────────────────────────────────────────

    override fun getAllNotes(): Flow<List<NoteMetadataEntity>> =
        inActiveSpace { noteDao.observeLiveNotes(it) }.map { withoutWatchlistPages(it) }

    /**
     * No space filter here: the folder id alone picks the rows.
     */
    override fun getNotesInFolder(folderId: String): Flow<List<NoteMetadataEntity>> =
        noteDao.observeLiveNotesInFolder(folderId)

    /**
     * The getter builds a new flow on each access.
     */
    override val trashedNotes: Flow<List<NoteMetadataEntity>>
        get() = inActiveSpace { noteDao.observeTrashedNotes(it) }

    /**
     * The counts come from the active-space query wrapped in NoteCountsByFolderFlow.
     */
    override fun getNoteCountsByFolder(): Flow<Map<String, Int>> =
        NoteCountsByFolderFlow(inActiveSpace { noteDao.observeNoteCountsByFolder(it) })

    override suspend fun getAllNotesAcrossSpaces(): List<NoteMetadataEntity> = noteDao.getLiveNotesAcrossSpaces()

    /**
     * Canvas notes are picked in memory from the full cross-space list rather than by a query of
     * their own.
     */
    override suspend fun getAllCanvasNotesAcrossSpaces(): List<NoteMetadataEntity> =
        noteDao.getLiveNotesAcrossSpaces().filter { it.kind == NoteKind.CANVAS }

    /**
     * Delegates to NoteByIdLookup built on noteDao.
     */
    override suspend fun getNoteById(noteId: String): NoteMetadataEntity? = NoteByIdLookup(noteDao)(noteId)

    override fun observeNoteMetadata(noteId: String): Flow<NoteMetadataEntity?> = noteDao.observeNoteById(noteId)

    override fun observeNotesByIds(noteIds: List<String>): Flow<List<NoteMetadataEntity>> =
        noteDao.observeNotesByIds(noteIds)

    /**
     * A cache hit returns without touching the database, so a copy put in by
     * refreshNoteContentCache wins over the stored rows until clearCaches runs.
     */
    override suspend fun getNoteContent(noteId: String): NoteContent? {
        contentCache.value[noteId]?.let { return it }
        // Without a metadata row the note counts as absent, even when blocks with its id remain.
        noteDao.getNoteById(noteId) ?: return null
        val content = NoteContent(blocks = liveBlocksOf(noteId))
        // A save that cached its content while this read ran keeps its newer copy.
        return contentCache.updateAndGet { if (noteId in it) it else it + (noteId to content) }[noteId]
    }

    /**
     * Loading first puts the note in the cache before the mapped flow starts, so the first
     * emission reflects stored content rather than a missing entry.
     */
    override fun observeNoteContent(noteId: String): Flow<NoteContent?> = flow {
        if (noteId !in contentCache.value) getNoteContent(noteId)
        emitAll(NoteContentMap(contentCache, noteId).distinctUntilChanged())
    }

    /**
     * Deleted blocks are dropped twice, once by the row flag and again by the flag inside the
     * decoded JSON, since either can be set without the other; rows that fail to decode are
     * dropped too.
     */
    private suspend fun liveBlocksOf(noteId: String): List<NoteBlock> =
        blockDao.getAllBlocksForNoteIncludingDeleted(noteId)
            .filterNot { it.isDeleted }
            .mapNotNull { decodeBlockOrNull(it.blockDataJson) }
            .filterNot { it.isDeleted }

    /**
     * The note's own spaceId is passed on, so the note stays in the space stored in [metadata].
     */
    override suspend fun saveNote(metadata: NoteMetadataEntity, content: NoteContent, runCleanup: Boolean) =
        saveNoteInSpace(metadata.spaceId, metadata, content, runCleanup)

    override suspend fun saveNoteInSpace(
        spaceId: String,
        metadata: NoteMetadataEntity,
        content: NoteContent,
        runCleanup: Boolean,
    ) {
        // The snippet is rebuilt from the live blocks on every save, so the stored snippet always
        // matches the content it was made from.
        val note = metadata.copy(spaceId = spaceId, snippet = content.blocks.filterNot { it.isDeleted }.generateSnippet())
        // Metadata is written before the blocks, so the note row exists when its block rows go in.
        noteDao.insertOrUpdateMetadata(note)
        // Only changed rows are written; saved is the live block list that the cache and observers
        // get.
        val saved = upsertChangedBlocks(note.noteId, content)
        // The daily key is built from [spaceId], the space saved into, and only for a daily note.
        cacheSavedContent(spaceId, note.noteId, note.dateString.takeIf { note.isDaily }, NoteContent(blocks = saved))
        // Projections get content.blocks with blocks flagged deleted still in; the task, image,
        // document, bookmark and film helpers drop those themselves, while syncMediaReferences
        // hands the whole list to MediaReferenceScanner.
        refreshProjectionsForNote(note, content.blocks)
        // Every save asks for a sync.
        AutoSyncTrigger.requestSync()
        // A local edit may have dropped the last block that showed a media file.
        if (runCleanup) LocalMediaGcTrigger.requestCleanup()
    }

    /**
     * Writes the blocks of [content] that differ from the stored rows and marks stored blocks that
     * are no longer in [content] deleted. Returns the live blocks as saved.
     */
    internal suspend fun upsertChangedBlocks(noteId: String, content: NoteContent): List<NoteBlock> {
        // Deleted rows are included, so a block id that comes back compares against its tombstoned
        // row and is rewritten live.
        val existing = blockDao.getAllBlocksForNoteIncludingDeleted(noteId).associateBy { it.blockId }
        // One timestamp stamps every block tombstoned in this save.
        val now = System.currentTimeMillis()
        // Holds the ids of all blocks in content, deleted ones included, so a block the caller
        // flagged deleted is written by the first part with its own flag and is not tombstoned
        // again by the second.
        val keptIds = content.blocks.mapTo(HashSet()) { it.id }
        // displayOrder is the index in content, so reordering rewrites the moved rows. Example:
        // stored A0 B1 C2 and saved [B, A]; B0 and A1 differ from their rows and are written, and
        // C, missing from content, gets isDeleted = true with updatedAt = now.
        val rows = content.blocks.mapIndexedNotNull { index, block ->
            val row = NoteBlockEntity(
                blockId = block.id,
                noteId = noteId,
                displayOrder = index,
                blockDataJson = encodeBlock(block),
                updatedAt = block.updatedAt,
                isDeleted = block.isDeleted,
            )
            // Data-class equality with the stored row skips blocks whose JSON, order, timestamp
            // and flag are all unchanged.
            row.takeIf { existing[block.id] != it }
        } + existing.values
            .filter { !it.isDeleted && it.blockId !in keptIds }
            .map { it.copy(isDeleted = true, updatedAt = now) }
        // An unchanged note causes no block write at all.
        if (rows.isNotEmpty()) blockDao.insertOrUpdateBlocks(rows)
        // Returns what content holds, not a re-read of the table.
        return content.blocks.filterNot { it.isDeleted }
    }

    /**
     * [accountId] is the space used in the daily key; with a null [dateString] only the note-id
     * entry is set.
     */
    internal fun cacheSavedContent(accountId: String, noteId: String, dateString: String?, content: NoteContent) {
        contentCache.update { cache ->
            val withNote = cache + (noteId to content)
            if (dateString != null) withNote + (dailyCacheKey(accountId, dateString) to content) else withNote
        }
    }

    /**
     * Unknown ids return early, so no tombstone and no sync request are made for a note this
     * device does not have.
     */
    override suspend fun deleteNote(noteId: String, filePath: String) {
        val note = noteDao.getNoteById(noteId) ?: return
        // The row is read first because the tombstone needs its daily flag, date and space after
        // the local rows are gone.
        hardDeleteLocalNote(noteId)
        // The tombstone lets sync delete the note on the other devices too.
        selfHostDeletedNoteDao.upsertTombstone(
            SelfHostDeletedNoteEntity(
                noteId = noteId,
                isDaily = note.isDaily,
                dateString = note.dateString,
                deletedAt = System.currentTimeMillis(),
                spaceId = note.spaceId,
            )
        )
        AutoSyncTrigger.requestSync()
        // Deleting a note may leave media files without references, so a cleanup is requested.
        LocalMediaGcTrigger.requestCleanup()
    }

    override suspend fun restoreNote(noteId: String) {
        val note = noteDao.getNoteById(noteId) ?: return
        // A note whose folder is gone comes back at the root.
        val folderId = note.folderId?.takeIf { folderDao.getFolderById(it)?.isDeleted == false }
        val now = System.currentTimeMillis()
        // A fresh updatedAt makes the restore win later updatedAt comparisons against older
        // copies.
        val restored = note.copy(trashedAt = null, folderId = folderId, updatedAt = now)
        noteDao.insertOrUpdateMetadata(restored)
        // While trashed the note had its projections emptied; they are rebuilt from the stored
        // live blocks.
        refreshProjectionsForNote(restored, liveBlocksOf(noteId))
        AutoSyncTrigger.requestSync()
    }

    override suspend fun hardDeleteLocalNote(noteId: String) {
        val note = noteDao.getNoteById(noteId) ?: return
        // Projections are removed while the note row still exists, using its space and date, since
        // task rows are keyed by those.
        removeProjections(note)
        noteIndexer.removeNote(noteId)
        // Deleting the row cascades to its blocks and canvas rows.
        noteDao.deleteNote(note)
        contentCache.update { cache ->
            val withoutNote = cache - noteId
            // A daily note also loses its daily cache entry, keyed by its own space.
            note.dateString?.takeIf { note.isDaily }?.let { withoutNote - dailyCacheKey(note.spaceId, it) } ?: withoutNote
        }
    }

    private suspend fun removeProjections(note: NoteMetadataEntity) {
        // Task rows are addressed by space and task note id, the other tables by the note id.
        calendarTaskDao.deleteTasksByNoteId(note.spaceId, taskNoteIdOf(note))
        imageBlockDao.deleteByNoteId(note.noteId)
        documentBlockDao.deleteByNoteId(note.noteId)
        bookmarkBlockDao.deleteByNoteId(note.noteId)
        movieBlockDao.deleteByNoteId(note.noteId)
        mediaReferenceDao.deleteByNoteId(note.noteId)
    }

    /** Tasks of a daily note are keyed by its date, those of other notes by the note id. */
    private fun taskNoteIdOf(note: NoteMetadataEntity): String =
        note.dateString?.takeIf { note.isDaily } ?: note.noteId

    /** Rebuilds the task, image, document, bookmark, film and media rows of [note] from [blocks]. */
    override suspend fun refreshProjectionsForNote(note: NoteMetadataEntity, blocks: List<NoteBlock>) {
        // A trashed note or a template shows nothing in the overviews.
        val shown = if (note.trashedAt == null && !note.isTemplate) blocks else emptyList()
        // Daily notes mark their projection rows DAILY and all other notes NOTE.
        val source = if (note.isDaily) TaskSource.DAILY else TaskSource.NOTE
        // Media references are built from all blocks, not [shown], so a trashed note or a template
        // keeps its media reference rows.
        syncMediaReferences(note.noteId, blocks)
        // Only daily notes give a default date; a task in another note without a reminder gets a
        // null targetDate.
        syncCalendarTasks(note.spaceId, taskNoteIdOf(note), shown, source, note.dateString?.takeIf { note.isDaily })
        // Images and documents carry the note's createdAt, while bookmarks carry its updatedAt.
        syncImageBlocks(note.noteId, shown, source, note.createdAt)
        syncDocumentBlocks(note.noteId, shown, source, note.createdAt)
        syncBookmarkBlocks(note.noteId, shown, source, note.updatedAt)
        syncMovieBlocks(note.noteId, shown)
    }

    /**
     * Replaces all rows: the note's rows are dropped first, so names no longer referenced
     * disappear.
     */
    internal suspend fun syncMediaReferences(noteId: String, blocks: List<NoteBlock>) {
        mediaReferenceDao.deleteByNoteId(noteId)
        val names = MediaReferenceScanner.extractMediaFileNames(blocks)
        if (names.isNotEmpty()) mediaReferenceDao.upsertReferences(names.map { MediaReferenceEntity(noteId, it) })
    }

    internal suspend fun syncCalendarTasks(
        spaceId: String,
        noteId: String,
        blocks: List<NoteBlock>,
        sourceType: TaskSource,
        defaultDate: String?,
    ) {
        // Every task row of the note is dropped before inserting, so removed checkboxes leave no
        // row behind.
        calendarTaskDao.deleteTasksByNoteId(spaceId, noteId)
        // Reminder days are computed in the device's current time zone, so a reminder near
        // midnight can fall on a different day than in UTC.
        val tasks = blocks.filterIsInstance<CheckboxBlock>().filterNot { it.isDeleted }.map { block ->
            // A task with a reminder is shown on the reminder's day, others on the note's date.
            val targetDate = block.reminderTimestamp
                ?.let { Instant.fromEpochMilliseconds(it).toLocalDateTime(TimeZone.currentSystemDefault()).date.toString() }
                ?: defaultDate
            // Recurrence fields are flattened: interval defaults to 1, weekdays are stored as ISO
            // day numbers in CSV, people are comma-joined, and an empty weekday set or person list
            // is stored as null; a missing all-day span gives isAllDay false, length 1 and the
            // reminder on.
            CalendarTaskEntity(
                blockId = block.id,
                noteId = noteId,
                text = block.text,
                isChecked = block.isChecked,
                targetDate = targetDate,
                reminderTimestamp = block.reminderTimestamp,
                sourceType = sourceType,
                categoryId = block.categoryId,
                durationMinutes = block.durationMinutes,
                url = block.url,
                description = block.description,
                recurrenceFrequency = block.recurrenceRule?.frequency,
                recurrenceInterval = block.recurrenceRule?.interval ?: 1,
                recurrenceDaysOfWeek = block.recurrenceRule?.daysOfWeek?.takeIf { it.isNotEmpty() }?.toIsoDayNumberCsv(),
                recurrenceUntil = block.recurrenceRule?.untilDateString,
                spaceId = spaceId,
                isAllDay = block.allDay != null,
                allDayLengthInDays = block.allDay?.lengthInDays ?: 1,
                isAllDayReminderOn = block.allDay?.isReminderOn ?: true,
                personNoteIds = block.personNoteIds.takeIf { it.isNotEmpty() }?.joinToString(","),
            )
        }
        // No insert happens when the note has no live checkbox blocks, but the delete above still
        // clears the old rows.
        if (tasks.isNotEmpty()) calendarTaskDao.upsertTasks(tasks)
    }

    internal suspend fun syncImageBlocks(noteId: String, blocks: List<NoteBlock>, sourceType: TaskSource, noteCreatedAt: Long) {
        imageBlockDao.deleteByNoteId(noteId)
        // Images without a local file path get no row.
        val images = blocks.filterIsInstance<ImageBlock>().filterNot { it.isDeleted }.mapNotNull { block ->
            val path = block.localFilePath ?: return@mapNotNull null
            ImageBlockEntity(block.id, noteId, path, noteCreatedAt, sourceType, block.sourceUrl)
        }
        if (images.isNotEmpty()) imageBlockDao.upsertImages(images)
    }

    internal suspend fun syncDocumentBlocks(noteId: String, blocks: List<NoteBlock>, sourceType: TaskSource, noteCreatedAt: Long) {
        documentBlockDao.deleteByNoteId(noteId)
        // Documents without a local path get no row; name, type and size come from the block.
        val documents = blocks.filterIsInstance<DocumentBlock>().filterNot { it.isDeleted }.mapNotNull { block ->
            val path = block.localFilePath ?: return@mapNotNull null
            DocumentBlockEntity(block.id, noteId, path, block.fileName, block.mimeType, block.fileSizeString, noteCreatedAt, sourceType)
        }
        if (documents.isNotEmpty()) documentBlockDao.upsertDocuments(documents)
    }

    internal suspend fun syncBookmarkBlocks(noteId: String, blocks: List<NoteBlock>, sourceType: TaskSource, noteUpdatedAt: Long) {
        bookmarkBlockDao.deleteByNoteId(noteId)
        // Bookmarks with a blank URL get no row.
        val bookmarks = blocks.filterIsInstance<BookmarkBlock>().filter { !it.isDeleted && it.url.isNotBlank() }.map { block ->
            BookmarkBlockEntity(block.id, noteId, block.url, block.title, block.description, block.previewImageUrl, noteUpdatedAt, sourceType)
        }
        if (bookmarks.isNotEmpty()) bookmarkBlockDao.upsertBookmarks(bookmarks)
    }

    internal suspend fun syncMovieBlocks(noteId: String, blocks: List<NoteBlock>) {
        movieBlockDao.deleteByNoteId(noteId)
        val movies = blocks.filterIsInstance<MovieBlock>().filterNot { it.isDeleted }.mapNotNull { block ->
            val titleKey = block.titleKey() ?: return@mapNotNull null
            MovieBlockEntity(block.id, noteId, titleKey, block.watchStatus, block.ratingHalfStars, block.watchStateChangedAt)
        }
        if (movies.isNotEmpty()) movieBlockDao.upsertMovieBlocks(movies)
    }

    /**
     * Overwrites only the note-id entry; the daily key of the same note keeps its old value.
     */
    override suspend fun refreshNoteContentCache(noteId: String, content: NoteContent) {
        contentCache.update { it + (noteId to content) }
    }

    override fun clearCaches() {
        // Note entries and daily entries are dropped alike.
        contentCache.value = emptyMap()
    }

    // ── Favourites ──────────────────────────────────────────────────────────

    override suspend fun addNoteToFavorites(noteId: String) {
        // Unknown ids are ignored.
        val note = noteDao.getNoteById(noteId) ?: return
        val now = System.currentTimeMillis()
        // favoriteUpdatedAt is stamped along with updatedAt, so the favourite flag carries its own
        // timestamp.
        noteDao.insertOrUpdateMetadata(note.copy(isFavorite = true, favoriteUpdatedAt = now, updatedAt = now))
        AutoSyncTrigger.requestSync()
    }

    override suspend fun removeNoteFromFavoritesAndMoveToRoot(noteId: String) {
        val note = noteDao.getNoteById(noteId) ?: return
        val now = System.currentTimeMillis()
        // Removing a favourite also detaches the note from its folder and stamps folderUpdatedAt,
        // so the note shows at the root.
        noteDao.insertOrUpdateMetadata(
            note.copy(isFavorite = false, favoriteUpdatedAt = now, folderId = null, folderUpdatedAt = now, updatedAt = now)
        )
        AutoSyncTrigger.requestSync()
    }

    // ── Daily notes ─────────────────────────────────────────────────────────

    override suspend fun getDailyNote(dateString: String): NoteContent? = getDailyNoteInSpace(ACCOUNT_SPACE_ID, dateString)

    /**
     * Daily metadata is always read from the account space.
     */
    override suspend fun getDailyNoteMetadata(dateString: String): NoteMetadataEntity? =
        noteDao.getDailyNoteMetadata(ACCOUNT_SPACE_ID, dateString)

    /**
     * Follows getNoteContent but keys the cache by space and date; loaded content is stored under
     * both the daily key and the note id.
     */
    override suspend fun getDailyNoteInSpace(spaceId: String, dateString: String): NoteContent? {
        val key = dailyCacheKey(spaceId, dateString)
        contentCache.value[key]?.let { return it }
        // With no daily note for that date in that space the result is null and nothing is cached.
        val note = noteDao.getDailyNoteMetadata(spaceId, dateString) ?: return null
        val content = NoteContent(blocks = liveBlocksOf(note.noteId))
        // A save that cached its content while this read ran keeps its newer copy.
        return contentCache.updateAndGet { if (key in it) it else it + (note.noteId to content) + (key to content) }[key]
    }

    override suspend fun getDailyNoteMetadataInSpace(spaceId: String, dateString: String): NoteMetadataEntity? =
        noteDao.getDailyNoteMetadata(spaceId, dateString)

    /**
     * Always observes the account space's note for the day.
     */
    override fun observeDailyNote(dateString: String): Flow<NoteContent?> = flow {
        val key = dailyCacheKey(ACCOUNT_SPACE_ID, dateString)
        if (key !in contentCache.value) getDailyNote(dateString)
        // The cache is narrowed to a map holding only this key, or an empty map, so what is passed
        // on depends only on this day's entry.
        emitAll(NoteContentMap(contentCache.map { it[key]?.let { content -> mapOf(key to content) } ?: emptyMap() }, key).distinctUntilChanged())
    }

    /**
     * Forwards to an overload that takes the metadata as remoteMeta.
     */
    override suspend fun saveDailyNote(date: String, content: NoteContent, updatedAt: Long?, metadata: NoteMetadataEntity?) =
        saveDailyNote(remoteMeta = metadata, dateString = date, content = content, updatedAt = updatedAt)

    /**
     * Trashed days and rows without a date are left out.
     */
    override suspend fun getSavedDailyNoteDates(): List<String> =
        noteDao.getAllDailyNoteMetadata(ACCOUNT_SPACE_ID).filter { it.trashedAt == null }.mapNotNull { it.dateString }

    /**
     * Only the daily key is updated; the note-id entry of the same note is not.
     */
    override suspend fun refreshDailyNoteCache(spaceId: String, dateString: String, content: NoteContent) {
        contentCache.update { it + (dailyCacheKey(spaceId, dateString) to content) }
    }

    override suspend fun moveDailyNotesAndCategoriesToAccount(scope: CoroutineScope) {
        // The merge runs in [scope]; this call returns before it finishes.
        scope.launch {
            try {
                // The whole merge runs under the sync mutex, which
                // mergeDailyNotesAndCategoriesIntoAccountWhileSyncLockHeld expects to be held.
                SyncCoordinator.mutex.withLock { mergeDailyNotesAndCategoriesIntoAccountWhileSyncLockHeld() }
            } finally {
                dailyNotesInAccount.complete(Unit)
            }
        }
    }

    /**
     * Suspends until the first moveDailyNotesAndCategoriesToAccount launch completes; if no launch
     * ever happens, it never resumes.
     */
    override suspend fun waitUntilDailyNotesAreInAccount() {
        dailyNotesInAccount.await()
    }

    /**
     * Daily notes and categories kept in single spaces move into the account space. A daily note
     * whose date the account already has is merged into that note and then removed.
     */
    override suspend fun mergeDailyNotesAndCategoriesIntoAccountWhileSyncLockHeld(): AccountMergeResult {
        val moved = mutableListOf<DailyNoteMovedToAccount>()
        // Reads every note row and keeps the daily notes outside the account space.
        val spaceNotes = noteDao.getAllNotesForBackup().filter { it.isDaily && it.spaceId != ACCOUNT_SPACE_ID }
        for (note in spaceNotes) {
            // A daily note without a date cannot be matched and stays where it is.
            val dateString = note.dateString ?: continue
            val accountNote = noteDao.getDailyNoteMetadata(ACCOUNT_SPACE_ID, dateString)
            // With no account note for that date the note itself changes space; its projections
            // are removed first, while they are still keyed by the old space.
            val targetNote = if (accountNote == null) {
                removeProjections(note)
                note.copy(spaceId = ACCOUNT_SPACE_ID, updatedAt = System.currentTimeMillis()).also {
                    noteDao.insertOrUpdateMetadata(it)
                }
            } else {
                // When the account already has that date, the space note's blocks are merged into
                // the account note, then the space note is deleted locally with its cache entries
                // and index entry, and no tombstone is written.
                val changed = blocksChangedByMergingInto(
                    targetNoteId = accountNote.noteId,
                    existingBlocks = blockDao.getAllBlocksForNoteIncludingDeleted(accountNote.noteId),
                    incomingBlocks = blockDao.getAllBlocksForNoteIncludingDeleted(note.noteId),
                )
                if (changed.isNotEmpty()) blockDao.insertOrUpdateBlocks(changed)
                hardDeleteLocalNote(note.noteId)
                accountNote.copy(updatedAt = System.currentTimeMillis()).also { noteDao.insertOrUpdateMetadata(it) }
            }
            // Blocks are read again after the writes, so the snippet, projections and cache
            // reflect the merged result.
            val blocks = liveBlocksOf(targetNote.noteId)
            val saved = targetNote.copy(snippet = generateDailyNoteSnippet(blocks))
            noteDao.insertOrUpdateMetadata(saved)
            refreshProjectionsForNote(saved, blocks)
            cacheSavedContent(ACCOUNT_SPACE_ID, saved.noteId, dateString, NoteContent(blocks = blocks))
            // Kept for indexing after the loop.
            moved += DailyNoteMovedToAccount(dateString, NoteContent(blocks = blocks), saved)
        }
        val now = System.currentTimeMillis()
        // Categories of every other space are moved with a fresh updatedAt, so they win later
        // updatedAt comparisons against older copies.
        val categories = categoryDao.getCategoriesModifiedSince(-1).filter { it.spaceId != ACCOUNT_SPACE_ID }
        categories.forEach { categoryDao.insertOrUpdateCategory(it.copy(spaceId = ACCOUNT_SPACE_ID, updatedAt = now)) }
        // Indexing happens after all database writes.
        moved.forEach { indexDailyNote(it.dateString, it.content, it.metadata) }
        // A sync is requested only when something moved.
        if (moved.isNotEmpty() || categories.isNotEmpty()) AutoSyncTrigger.requestSync()
        return AccountMergeResult(movedDailyNotes = moved.size, categoriesChanged = categories.isNotEmpty())
    }

    /**
     * The rows to write so that [targetNoteId] holds every block of [incomingBlocks]: blocks it
     * lacks are added after its own, and a block both hold takes the newer version.
     */
    internal fun blocksChangedByMergingInto(
        targetNoteId: String,
        existingBlocks: List<NoteBlockEntity>,
        incomingBlocks: List<NoteBlockEntity>,
    ): List<NoteBlockEntity> {
        val existingById = existingBlocks.associateBy { it.blockId }
        // Example: existing orders 0, 1 and 4 give nextOrder 5, so the first two new blocks get 5
        // and 6; with no existing blocks counting starts at 0.
        var nextOrder = (existingBlocks.maxOfOrNull { it.displayOrder } ?: -1) + 1
        return incomingBlocks.mapNotNull { incoming ->
            val existing = existingById[incoming.blockId]
            when {
                // A block the target lacks is appended after the target's blocks and keeps its
                // incoming updatedAt and deleted flag.
                existing == null -> incoming.copy(noteId = targetNoteId, displayOrder = nextOrder++)
                // The incoming block must be both newer and different in JSON; with equal
                // timestamps the target keeps its block, and a replacement keeps the target's
                // position.
                incoming.updatedAt > existing.updatedAt && incoming.blockDataJson != existing.blockDataJson ->
                    incoming.copy(noteId = targetNoteId, displayOrder = existing.displayOrder)
                else -> null
            }
        }
    }

    // ── Folders and categories ──────────────────────────────────────────────

    override fun getAllFolders(): Flow<List<FolderEntity>> =
        activeSpaceStore.activeSpaceId.flatMapLatest { folderDao.getAllFolders(it) }

    override suspend fun insertFolderInSpace(spaceId: String, folder: FolderEntity) {
        // The space and updatedAt are overwritten on the way in.
        folderDao.insertFolder(folder.copy(spaceId = spaceId, updatedAt = System.currentTimeMillis()))
        AutoSyncTrigger.requestSync()
    }

    override suspend fun deleteFolder(folderId: String) {
        // Only the folder row is flagged; notes in it keep their folderId here, and restoreNote
        // later sends such notes to the root.
        folderDao.markFolderDeleted(folderId, System.currentTimeMillis())
        AutoSyncTrigger.requestSync()
    }

    /**
     * Categories are read only from the account space, where the daily-note merge moves them.
     */
    override fun getAllCategories(): Flow<List<CategoryEntity>> =
        categoryDao.observeCategories(listOf(ACCOUNT_SPACE_ID))

    // ── Properties and tags ─────────────────────────────────────────────────

    override fun getCustomProperties(): Flow<List<CustomPropertyEntity>> = inActiveSpace { customPropertyDao.observeProperties(it) }

    override val allPropertyTags: Flow<List<PropertyTagEntity>>
        get() = inActiveSpace { propertyTagDao.observeTags(it) }

    override suspend fun findCustomPropertyInSpace(spaceId: String, name: String): CustomPropertyEntity? =
        customPropertyDao.getLivePropertiesInSpace(spaceId).firstOrNull { it.name.trim().equals(name.trim(), ignoreCase = true) }

    override suspend fun createCustomPropertyInSpace(spaceId: String, rawName: String, valueType: PropertyValueType): CustomPropertyEntity =
        createCustomPropertyInSpace(name = rawName.trim(), valueType = valueType, spaceId = spaceId)

    override suspend fun createPropertyTagsInSpace(spaceId: String, propertyKey: String, names: List<String>): List<PropertyTagEntity> {
        // Live tags of this property only; their highest sortOrder sets where new tags start.
        val existing = propertyTagDao.getLiveTagsInSpace(spaceId).filter { it.propertyKey == propertyKey }
        val now = System.currentTimeMillis()
        var nextOrder = (existing.maxOfOrNull { it.sortOrder } ?: -1) + 1
        // Names are trimmed, blanks dropped and repeats removed; existing names must match
        // exactly, so a difference in case creates a new tag. Example: [" a", "a", "B"] with an
        // existing "a" creates only "B".
        val created = names.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
            .filter { name -> existing.none { it.name == name } }
            .map { name ->
                PropertyTagEntity(
                    tagId = UUID.randomUUID().toString(),
                    propertyKey = propertyKey,
                    name = name,
                    createdAt = now,
                    updatedAt = now,
                    spaceId = spaceId,
                    sortOrder = nextOrder++,
                )
            }
        // Each tag is written on its own; a sync is requested only if any was created.
        created.forEach { propertyTagDao.insertOrUpdateTag(it) }
        if (created.isNotEmpty()) AutoSyncTrigger.requestSync()
        return created
    }

    override suspend fun deleteCustomPropertiesAndTags(
        propertyIds: List<String>,
        tagIds: List<String>
    ) {
        // With both lists empty, nothing is written and no sync is requested.
        if (propertyIds.isEmpty() && tagIds.isEmpty()) return
        val now = System.currentTimeMillis()
        // Rows are flagged isDeleted with a fresh updatedAt rather than removed; unknown ids are
        // skipped.
        propertyIds.forEach { id ->
            customPropertyDao.getPropertyById(id)?.let { property ->
                customPropertyDao.insertOrUpdateProperty(property.copy(updatedAt = now, isDeleted = true))
            }
        }
        tagIds.forEach { id ->
            propertyTagDao.getTagById(id)?.let { tag ->
                propertyTagDao.insertOrUpdateTag(tag.copy(updatedAt = now, isDeleted = true))
            }
        }
        AutoSyncTrigger.requestSync()
    }

    override suspend fun deleteSavedTagsOf(propertyKey: String) {
        // Reads tags with -1 as the modified-since bound and keeps the live ones of [propertyKey].
        val tagIds = propertyTagDao.getTagsModifiedSince(-1)
            .filter { it.propertyKey == propertyKey && !it.isDeleted }
            .map { it.tagId }
        // With no matching tags the delete returns early and nothing is written.
        deleteCustomPropertiesAndTags(emptyList(), tagIds)
    }

    // ── Projections ─────────────────────────────────────────────────────────

    override fun getAllTasksFlow(): Flow<List<CalendarTaskEntity>> =
        combine(calendarTaskDao.getTasksOutsideTrashAcrossSpacesFlow(), activeSpaceStore.activeSpaceId) { tasks, spaceId ->
            tasks.filter { it.spaceId == spaceId || it.spaceId == ACCOUNT_SPACE_ID }
        }

    override fun getCalendarTasksInRange(fromDate: String, toDate: String): Flow<List<CalendarTaskEntity>> =
        combine(getAllTasksFlow(), calendarEventExceptionDao.getAllExceptionsFlow()) { tasks, exceptions ->
            expandOccurrences(tasks, exceptions, LocalDate.parse(fromDate), LocalDate.parse(toDate))
        }

    /**
     * One day is a range whose two bounds are equal.
     */
    override fun getCalendarTasksForDate(date: String): Flow<List<CalendarTaskEntity>> = getCalendarTasksInRange(date, date)

    override fun getCalendarTasksForMonth(yearMonth: String): Flow<List<CalendarTaskEntity>> {
        // Appending -01 gives the first day; one month on minus one day gives the last, the 30th
        // for a 30-day month.
        val first = LocalDate.parse("$yearMonth-01")
        val last = first.plus(1, DateTimeUnit.MONTH).minus(1, DateTimeUnit.DAY)
        return getCalendarTasksInRange(first.toString(), last.toString())
    }

    override fun getCalendarTasksForSearch(today: LocalDate): Flow<List<CalendarTaskEntity>> =
        combine(getAllTasksFlow(), calendarEventExceptionDao.getAllExceptionsFlow()) { tasks, exceptions ->
            calendarTasksForSearch(tasks, exceptions, today, this)
        }

    override fun getAllBookmarksFlow(): Flow<List<BookmarkBlockEntity>> = inActiveSpace { bookmarkBlockDao.getAllBookmarksFlow(it) }

    /**
     * One row per date from [fromDate] through [toDate] that a task is shown on; a repeating task
     * gives a row per occurrence, its exceptions applied.
     */
    internal fun expandOccurrences(
        tasks: List<CalendarTaskEntity>,
        exceptions: List<CalendarEventExceptionEntity>,
        fromDate: LocalDate,
        toDate: LocalDate,
    ): List<CalendarTaskEntity> {
        // Exceptions keyed by block and occurrence date; a later duplicate of the same pair
        // replaces an earlier one.
        val exceptionsByKey = exceptions.associateBy { it.blockId to it.occurrenceDate }
        // For each block, the dates of occurrences whose timestamp was overridden, that is, moved
        // occurrences.
        val movedOccurrenceDates = exceptions.filter { it.overrideTimestamp != null }.groupBy({ it.blockId }, { it.occurrenceDate })
        return tasks.flatMap { task ->
            val rule = task.toRecurrenceRule()
            // A non-repeating task gives at most one row, when its shown date parses and lies in
            // the range.
            if (rule == null) {
                val shownOn = task.shownOnDateString()?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
                return@flatMap listOfNotNull(task.takeIf { shownOn != null && shownOn in fromDate..toDate })
            }
            // A repeating task needs a parseable targetDate as its anchor, otherwise it gives no
            // rows.
            val anchor = task.targetDate?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return@flatMap emptyList()
            // An occurrence moved with "This event" is listed on the day it is shown on, in the range or out of it.
            val movedIn = movedOccurrenceDates[task.blockId].orEmpty()
                .mapNotNull { runCatching { LocalDate.parse(it) }.getOrNull() }
                .filter { it !in fromDate..toDate && RecurrenceEngine.occurrencesBetween(rule, anchor, it, it).isNotEmpty() }
            (RecurrenceEngine.occurrencesBetween(rule, anchor, fromDate, toDate) + movedIn).mapNotNull { date ->
                val exception = exceptionsByKey[task.blockId to date.toString()]
                // movedIn holds only dates outside the range that the rule really produces, so an
                // in-range date is never listed twice. A row with an overridden timestamp is kept
                // only when the day it is shown on lies in the range, so an occurrence moved out
                // of the range disappears from it and one moved in from outside appears.
                occurrenceRow(task, anchor, date, exception)?.takeIf { row ->
                    exception?.overrideTimestamp == null || row.shownOnDateString()?.let { LocalDate.parse(it) in fromDate..toDate } == true
                }
            }
        }
    }

    /** The row of [task] on [occurrence], moved from [anchor] and with [exception] applied; null when cancelled. */
    internal fun occurrenceRow(
        task: CalendarTaskEntity,
        anchor: LocalDate,
        occurrence: LocalDate,
        exception: CalendarEventExceptionEntity?,
    ): CalendarTaskEntity? {
        // A cancelled occurrence gives no row.
        if (exception?.isCancelled == true) return null
        // Example: anchor and occurrence seven days apart give shiftDays 7, and the reminder moves
        // by 7 × 86,400,000 ms.
        val shiftDays = anchor.daysUntil(occurrence)
        val movedReminder = task.reminderTimestamp?.plus(shiftDays * 86_400_000L)
        // An override replaces the shifted reminder outright.
        val overrideTimestamp = exception?.overrideTimestamp
        // isChecked comes only from the exception, so each occurrence starts unchecked.
        // movedToDate example: an override 1.6 days after the shifted reminder rounds to 2, so the
        // row is marked moved to the occurrence plus two days; without an override it is null.
        return task.copy(
            targetDate = occurrence.toString(),
            isChecked = exception?.isChecked ?: false,
            reminderTimestamp = overrideTimestamp ?: movedReminder,
            // As many whole days on as its reminder was moved, in whichever zone it is read.
            movedToDate = if (overrideTimestamp == null || movedReminder == null) null else
                occurrence.plus(((overrideTimestamp - movedReminder) / 86_400_000.0).roundToInt(), DateTimeUnit.DAY).toString(),
            text = exception?.overrideText ?: task.text,
            durationMinutes = exception?.overrideDurationMinutes ?: task.durationMinutes,
            categoryId = exception?.overrideCategoryId ?: task.categoryId,
            url = exception?.overrideUrl ?: task.url,
            description = exception?.overrideDescription ?: task.description,
            isAllDay = exception?.overrideIsAllDay ?: task.isAllDay,
            allDayLengthInDays = exception?.overrideAllDayLengthInDays ?: task.allDayLengthInDays,
            isAllDayReminderOn = exception?.overrideIsAllDayReminderOn ?: task.isAllDayReminderOn,
            personNoteIds = exception?.overridePersonNoteIds ?: task.personNoteIds,
        )
    }

    // ── Tasks ───────────────────────────────────────────────────────────────

    override suspend fun toggleTaskCompletion(blockId: String, isChecked: Boolean) =
        editTaskBlock(blockId) { it.copy(isChecked = isChecked, checkedAt = if (isChecked) System.currentTimeMillis() else null) }

    /**
     * Both task edits go through editTaskBlock, which saves the whole note holding the block.
     */
    override suspend fun updateTaskText(blockId: String, text: String) = editTaskBlock(blockId) { it.copy(text = text) }

    /** Rewrites the task block [blockId] in the note or daily note that holds it. */
    private suspend fun editTaskBlock(blockId: String, edit: (CheckboxBlock) -> CheckboxBlock) {
        // The block is found through its task projection row; a block without such a row is left
        // alone.
        val task = calendarTaskDao.getTaskById(blockId) ?: return
        val now = System.currentTimeMillis()
        // The edited block gets updatedAt = now, so upsertChangedBlocks sees it as changed.
        fun List<NoteBlock>.edited() = map { if (it is CheckboxBlock && it.id == blockId) edit(it).copy(updatedAt = now) else it }
        // For a daily note the task row's noteId holds the date string, so it serves as the date
        // both to read and to save the note.
        if (task.sourceType == TaskSource.DAILY) {
            val metadata = noteDao.getDailyNoteMetadata(task.spaceId, task.noteId) ?: return
            val content = getDailyNoteInSpace(task.spaceId, task.noteId) ?: return
            saveDailyNote(task.noteId, NoteContent(blocks = content.blocks.edited()), now, metadata)
        } else {
            val note = noteDao.getNoteById(task.noteId) ?: return
            val content = getNoteContent(task.noteId) ?: return
            // The note's updatedAt is bumped along with the block.
            saveNote(note.copy(updatedAt = now), NoteContent(blocks = content.blocks.edited()))
        }
    }

    /**
     * Only the exception row for that date changes; an existing one keeps its overrides, and a new
     * one is created holding just this completion.
     */
    override suspend fun upsertOccurrenceCompletion(blockId: String, occurrenceDate: String, isChecked: Boolean) {
        val now = System.currentTimeMillis()
        val exception = calendarEventExceptionDao.getException(blockId, occurrenceDate)
            ?: CalendarEventExceptionEntity(blockId = blockId, occurrenceDate = occurrenceDate)
        calendarEventExceptionDao.upsert(exception.copy(isChecked = isChecked, completedAt = if (isChecked) now else null, updatedAt = now))
        AutoSyncTrigger.requestSync()
    }

    // ── Watch state ─────────────────────────────────────────────────────────

    override suspend fun findNewestWatchState(spaceId: String, titleKey: String): WatchState? =
        movieBlockDao.getNewestMovieBlockOfTitle(spaceId, titleKey)
            ?.let { WatchState(it.watchStatus, it.ratingHalfStars, it.watchStateChangedAt) }

    /**
     * With no exclusions, every film block of the title in the space gets [state].
     */
    override suspend fun setWatchState(spaceId: String, titleKey: String, state: WatchState) =
        shareWatchStateWithOtherNotes(spaceId, titleKey, state, emptyList())

    /** Writes [state] into every movie block of [titleKey] in the space except [excludingBlockIds]. */
    override suspend fun shareWatchStateWithOtherNotes(
        spaceId: String,
        titleKey: String,
        state: WatchState,
        excludingBlockIds: Collection<String>,
    ) {
        val now = System.currentTimeMillis()
        // Notes are found through the film projection, once each; an excluded block does not bring
        // its note in, but a note with another block of the title still comes in.
        val noteIds = movieBlockDao.getMovieBlocksOfTitle(spaceId, titleKey)
            .filter { it.blockId !in excludingBlockIds }
            .map { it.noteId }
            .distinct()
        for (noteId in noteIds) {
            val note = noteDao.getNoteById(noteId) ?: continue
            val content = getNoteContent(noteId) ?: continue
            var changed = false
            val blocks = content.blocks.map { block ->
                if (block is MovieBlock && block.id !in excludingBlockIds && block.titleKey() == titleKey && block.watchState() != state) {
                    changed = true
                    block.withWatchState(state, now)
                } else {
                    block
                }
            }
            // Each changed note is saved separately, with its own sync request.
            if (changed) saveNote(note.copy(updatedAt = now), NoteContent(blocks = blocks))
        }
    }

    // ── Databases ───────────────────────────────────────────────────────────

    override fun observeDatabaseSettings(databaseId: String): Flow<DatabaseBlock?> = flow {
        // The settings flow is built on each collection from the block rows of the database's own
        // note.
        val settings = DatabaseSettingsFlow(blockDao.observeBlocksForNote(databaseNoteId(databaseId)), this@NoteRepositoryImpl, databaseId)
        DatabaseSettingsTransform(settings, this@NoteRepositoryImpl, databaseId)(this)
    }

    /** Writes the settings [change] makes of the saved ones; false when there are none or it makes none. */
    override suspend fun changeDatabaseSettings(databaseId: String, change: (DatabaseBlock) -> DatabaseBlock?): Boolean =
        SyncCoordinator.mutex.withLock {
            // Read, change and save happen under the sync mutex, so no other holder of it runs in
            // between.
            val noteId = databaseNoteId(databaseId)
            val note = noteDao.getNoteById(noteId) ?: return@withLock false
            val blocks = getNoteContent(noteId)?.blocks.orEmpty()
            // The block that holds the shared settings for this database id is the one changed.
            val saved = blocks.firstNotNullOfOrNull { (it as? DatabaseBlock)?.takeIf { block -> block.holdsSharedSettings && block.databaseId == databaseId } }
                ?: return@withLock false
            // A change that returns null or an equal block ends without a write.
            val changed = change(saved)?.takeIf { it != saved } ?: return@withLock false
            val now = System.currentTimeMillis()
            // The database note's title follows the title of the settings block.
            saveNote(
                note.copy(title = changed.title, updatedAt = now),
                NoteContent(blocks = blocks.map { if (it.id == saved.id) changed.copy(updatedAt = now) else it }),
            )
            true
        }

    override suspend fun createDatabaseTemplate(database: DatabaseBlock): String {
        // The template goes into the space of the database's note, or into the active space when
        // that note is missing.
        val holder = noteDao.getNoteById(databaseNoteId(database.databaseId))
        val noteId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        // A template is an empty sub-note flagged isDatabaseTemplate.
        saveNoteInSpace(
            holder?.spaceId ?: activeSpaceStore.currentActiveSpaceId(),
            NoteMetadataEntity(
                noteId = noteId, title = "", icon = null, folderId = null, isDaily = false, dateString = null,
                createdAt = now, updatedAt = now, filePath = "", isSubNote = true,
                databaseId = database.databaseId, isDatabaseTemplate = true,
            ),
            NoteContent(blocks = emptyList()),
        )
        return noteId
    }

    override suspend fun renameDatabaseRow(rowNoteId: String, title: String): DatabaseRowChange.Title? {
        val note = noteDao.getNoteById(rowNoteId) ?: return null
        // An unchanged title returns null, so there is no history entry and no sync.
        if (note.title == title) return null
        val now = System.currentTimeMillis()
        // titleUpdatedAt is stamped along with updatedAt.
        noteDao.insertOrUpdateMetadata(note.copy(title = title, titleUpdatedAt = now, updatedAt = now))
        AutoSyncTrigger.requestSync()
        return DatabaseRowChange.Title(rowNoteId, note.title, title)
    }

    override suspend fun updateDatabaseCell(
        database: DatabaseBlock,
        rowNoteId: String,
        column: DatabaseColumnTarget,
        edit: (PropertyBlock) -> PropertyBlock,
    ): DatabaseRowChange.Cell? {
        val note = noteDao.getNoteById(rowNoteId) ?: return null
        val blocks = getNoteContent(rowNoteId)?.blocks.orEmpty()
        val now = System.currentTimeMillis()
        // Takes the live cell of [column], or else a fresh empty one from emptyCell; when neither
        // exists, nothing is edited.
        val before = blocks.firstNotNullOfOrNull { (it as? PropertyBlock)?.takeIf { cell -> !cell.isDeleted && cell.isCellOf(column) } }
            ?: emptyCell(database, column, rowNoteId, now)
            ?: return null
        val after = edit(before).copy(updatedAt = now)
        // The comparison ignores updatedAt, so an edit that changes nothing returns null and
        // writes nothing.
        if (after == before.copy(updatedAt = now)) return null
        saveNote(note.copy(updatedAt = now), NoteContent(blocks = blocks.withDatabaseCellPlaced(after)))
        // The change carries the cell before and after, for history.
        return DatabaseRowChange.Cell(rowNoteId, before, after)
    }

    override suspend fun trashDatabaseRow(rowNoteId: String): DatabaseRowChange.RowPresence? {
        // An already trashed row returns null.
        val note = noteDao.getNoteById(rowNoteId)?.takeIf { it.trashedAt == null } ?: return null
        val now = System.currentTimeMillis()
        // Saving with trashedAt set empties the row's projections.
        saveNote(note.copy(trashedAt = now, updatedAt = now), getNoteContent(rowNoteId) ?: NoteContent(blocks = emptyList()))
        return DatabaseRowChange.RowPresence(rowNoteId, wasInTable = true, isInTable = false)
    }

    /** Copies a row with its blocks; cells keep their row-derived ids under the new row's id. */
    override suspend fun duplicateDatabaseRow(sourceRowNoteId: String): DatabaseRowChange.RowPresence? {
        val source = noteDao.getNoteById(sourceRowNoteId) ?: return null
        val blocks = getNoteContent(sourceRowNoteId)?.blocks.orEmpty()
        val noteId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        val copies = blocks.map { block ->
            if (block is PropertyBlock && block.id.startsWith("$sourceRowNoteId:")) {
                block.copy(id = noteId + block.id.removePrefix(sourceRowNoteId), updatedAt = now)
            } else {
                // Other blocks are copied with new ids through deepCopyWithNewIds.
                deepCopyWithNewIds(block)
            }
        }
        // Sync stamps are reset to 0 and the favourite flag cleared; title, folder, databaseId and
        // isDatabaseTemplate come from the source.
        saveNote(
            source.copy(noteId = noteId, createdAt = now, updatedAt = now, cloudSyncedAt = 0, selfHostSyncedAt = 0, isFavorite = false),
            NoteContent(blocks = copies),
        )
        return DatabaseRowChange.RowPresence(noteId, wasInTable = false, isInTable = true)
    }

    override suspend fun removeDatabaseColumnFromRows(databaseId: String, column: DatabaseColumnTarget): List<DatabaseRowChange.Cell> {
        val now = System.currentTimeMillis()
        // Every note of the database is visited, templates and trashed rows included, as
        // getDatabaseRowNotes documents for the same query; rows without a live cell of the column
        // are skipped.
        return noteDao.getNotesOfDatabase(databaseId).mapNotNull { row ->
            val blocks = getNoteContent(row.noteId)?.blocks.orEmpty()
            val cell = blocks.firstNotNullOfOrNull { (it as? PropertyBlock)?.takeIf { block -> !block.isDeleted && block.isCellOf(column) } }
                ?: return@mapNotNull null
            val removed = cell.copy(isDeleted = true, updatedAt = now)
            // Each row with the cell is saved on its own, with the cell flagged deleted in place.
            saveNote(row.copy(updatedAt = now), NoteContent(blocks = blocks.withDatabaseCellPlaced(removed)))
            DatabaseRowChange.Cell(row.noteId, cell, removed)
        }
    }

    override suspend fun applyDatabaseRowChanges(changes: List<DatabaseRowChange>, direction: HistoryDirection) {
        // Forwards to an overload that takes the direction first.
        applyDatabaseRowChanges(direction, changes)
    }

    // ── Search ──────────────────────────────────────────────────────────────

    override suspend fun searchNoteTitlesAndSnippets(query: String): List<NoteSearchResult> {
        // A blank query returns nothing instead of matching every note.
        if (query.isBlank()) return emptyList()
        val spaceIds = activeSpaceAndAccountIds()
        // searchGlobPattern turns the query into the pattern that searchNotesByTitleOrSnippet
        // matches.
        val searchQuery = searchGlobPattern(query)

        val notes = noteDao.searchNotesByTitleOrSnippet(spaceIds, searchQuery)
        // A blank snippet falls back to the title as context.
        return notes.map { meta ->
            NoteSearchResult(
                note        = meta,
                matchedText = meta.snippet.ifBlank { meta.title }
            )
        }.resolveSubNoteParents()
    }

    override suspend fun searchNotes(query: String): List<NoteSearchResult> {
        if (query.isBlank()) return emptyList()
        // Live notes of the active and account spaces, plus the account's daily notes that are not
        // trashed.
        val notes = noteDao.getLiveNotesInSpaces(activeSpaceAndAccountIds()) + noteDao.getAllDailyNoteMetadata(ACCOUNT_SPACE_ID).filter { it.trashedAt == null }
        return notes.mapNotNull { note ->
            val blocks = getNoteContent(note.noteId)?.blocks.orEmpty()
            val matched = when {
                // A title hit shows the snippet, or the title when the snippet is blank; otherwise
                // the first matching text line of the blocks is shown, and a note without one is
                // left out.
                note.title.containsForSearch(query) -> note.snippet.ifBlank { note.title }
                else -> blocks.generateSnippetLines().firstOrNull { it.containsForSearch(query) } ?: return@mapNotNull null
            }
            NoteSearchResult(note = note, matchedText = matched)
        }.resolveSubNoteParents()
    }

    /**
     * Text lines of live blocks that have editable text, trimmed, with empty ones dropped.
     */
    private fun List<NoteBlock>.generateSnippetLines(): List<String> =
        filterNot { it.isDeleted }.mapNotNull { it.editableTextOrNull()?.trim()?.takeIf(String::isNotEmpty) }

    override suspend fun parentTitlesOfSubNotes(
        notes: List<NoteMetadataEntity>
    ): Map<String, String> {
        // Skips all three content scans when no note is a sub-note.
        if (notes.none { it.isSubNote }) return emptyMap()
        // Loads the notes whose content contains the given block marker; each parentsOf call uses it
        val loadAnyParents: suspend (String) -> List<NoteMetadataEntity> = { marker -> notesContaining(marker) }
        // Each marker is a fragment of stored block JSON; this map goes from database id to the
        // note showing that database.
        val byDatabaseId = parentsOf("\"type\":\"database\"", loadAnyParents) { shownDatabaseIdOrNull(it) }
        // Linked-note blocks map the linked note id to the note holding the block.
        val byLinkedNoteId = parentsOf("\"type\":\"linked_note\"", loadAnyParents) { (it as? LinkedNoteBlock)?.linkedNoteId }
        // Watchlist blocks map the watchlist note id to the note holding the block.
        val byWatchlistNoteId = parentsOf("watchlistNoteId", loadAnyParents) { (it as? WatchlistBlock)?.watchlistNoteId }
        // When a key is in both maps, the watchlist entry wins, because Kotlin's map plus keeps the
        // right-hand value.
        return subNoteParentTitles(notes, byDatabaseId, byLinkedNoteId + byWatchlistNoteId)
    }

    /**
     * With no parent titles the same list is returned; otherwise matching results get parentTitle
     * set.
     */
    internal suspend fun List<NoteSearchResult>.resolveSubNoteParents(): List<NoteSearchResult> {
        val titles = parentTitlesOfSubNotes(map { it.note })
        if (titles.isEmpty()) return this
        return map { result -> titles[result.note.noteId]?.let { result.copy(parentTitle = it) } ?: result }
    }

    /** Notes having a block whose stored JSON contains [marker], deleted blocks included. */
    internal suspend fun notesContaining(marker: String): List<NoteMetadataEntity> =
        LoadAnyParents(this)(blockDao.findBlocksContainingIncludingDeleted(marker).map { it.noteId }.distinct())

    /**
     * The parent note of each key [keyOf] gives for the live blocks containing [marker], loaded
     * through [loadAnyParents].
     */
    internal suspend fun parentsOf(
        marker: String,
        loadAnyParents: suspend (String) -> List<NoteMetadataEntity>,
        keyOf: (NoteBlock) -> String?,
    ): Map<String, NoteMetadataEntity> {
        // Candidate parents come from [loadAnyParents]; the blocks are then searched again with
        // the same marker.
        val parentsById = loadAnyParents(marker).associateBy { it.noteId }
        // Deleted rows, blocks that fail to decode or are deleted, trashed parents and blocks
        // without a key are skipped; when two blocks give the same key, toMap keeps the last.
        return blockDao.findBlocksContainingIncludingDeleted(marker)
            .filterNot { it.isDeleted }
            .mapNotNull { row ->
                val parent = parentsById[row.noteId]?.takeIf { it.trashedAt == null } ?: return@mapNotNull null
                val key = decodeBlockOrNull(row.blockDataJson)?.takeIf { !it.isDeleted }?.let(keyOf) ?: return@mapNotNull null
                key to parent
            }
            .toMap()
    }

    /**
     * Creates the note of database [databaseId] from a block showing it when the note is missing.
     * Returns whether it created one.
     */
    internal suspend fun createMissingDatabaseNote(databaseId: String): Boolean {
        // The block table is searched for the raw id text, and each hit is decoded to confirm it
        // is a live DatabaseBlock for this id.
        val noteId = databaseNoteId(databaseId)
        // An existing database note means nothing to do.
        if (noteDao.getNoteById(noteId) != null) return false
        val (row, shown) = blockDao.findBlocksContainingIncludingDeleted(databaseId)
            .filterNot { it.isDeleted }
            .firstNotNullOfOrNull { row ->
                (decodeBlockOrNull(row.blockDataJson) as? DatabaseBlock)
                    ?.takeIf { it.databaseId == databaseId && !it.isDeleted }
                    ?.let { row to it }
            } ?: return false
        // The new note goes into the space of the note that shows the block.
        val holder = noteDao.getNoteById(row.noteId) ?: return false
        val now = System.currentTimeMillis()
        // Its only block is the shown database copied with id = databaseId and isLinkedDatabase =
        // false, and runCleanup is off.
        saveNoteInSpace(
            holder.spaceId,
            NoteMetadataEntity(
                noteId = noteId,
                title = shown.title,
                icon = null,
                folderId = null,
                isDaily = false,
                dateString = null,
                createdAt = now,
                updatedAt = now,
                filePath = "",
                isSubNote = true,
                kind = NoteKind.DATABASE,
                databaseId = databaseId,
            ),
            NoteContent(blocks = listOf(shown.copy(id = databaseId, isLinkedDatabase = false, updatedAt = now))),
            runCleanup = false,
        )
        return true
    }

    internal fun shownDatabaseIdOrNull(block: NoteBlock): String? = (block as? DatabaseBlock)?.databaseId

    /** Leaves out the notes that are the pages of watchlist blocks. */
    internal suspend fun withoutWatchlistPages(notes: List<NoteMetadataEntity>): List<NoteMetadataEntity> {
        // With no sub-notes no watchlist page can be in the list, so no block search runs.
        if (notes.none { it.isSubNote }) return notes
        // Rows flagged deleted are included, so a page stays hidden while any stored watchlist row
        // names it.
        val watchlistIds = blockDao.findBlocksContainingIncludingDeleted("watchlistNoteId")
            .mapNotNull { (decodeBlockOrNull(it.blockDataJson) as? WatchlistBlock)?.watchlistNoteId }
            .toSet()
        return notes.filterNot { it.noteId in watchlistIds }
    }

    // ── Indexing hooks ──────────────────────────────────────────────────────

    override suspend fun indexNote(metadata: NoteMetadataEntity, content: NoteContent) =
        noteIndexer.indexNote(metadata, content)

    /**
     * The given date replaces the metadata's dateString for indexing.
     */
    override suspend fun indexDailyNote(dateString: String, content: NoteContent, metadata: NoteMetadataEntity) =
        noteIndexer.indexNote(metadata.copy(dateString = dateString), content)

    override suspend fun indexStoredCanvas(noteId: String) {
        val note = noteDao.getNoteById(noteId) ?: return
        // Text of live canvas nodes; nodes without text are skipped.
        val text = canvasDao.getAllNodesForNoteIncludingDeleted(noteId).filterNot { it.isDeleted }.mapNotNull { it.text }
        noteIndexer.indexCanvasText(note, text)
    }

    // ── Sync ────────────────────────────────────────────────────────────────

    override suspend fun getNoteTombstoneInSpace(spaceId: String, noteIdOrDate: String): SelfHostDeletedNoteEntity? =
        selfHostDeletedNoteDao.getTombstoneByNoteId(noteIdOrDate)?.takeIf { it.spaceId == spaceId }
            ?: selfHostDeletedNoteDao.getTombstoneByDateString(spaceId, noteIdOrDate)

    override suspend fun applyRemoteSpaceChangeWhileSyncLockHeld(noteId: String, targetSpaceId: String) {
        val note = noteDao.getNoteById(noteId) ?: return
        // A note already in the target space is left as it is.
        if (note.spaceId == targetSpaceId) return
        // Projections go first, while task rows are still keyed by the old space.
        removeProjections(note)
        // The folder belongs to the old space, so the note lands at the root of the new one.
        val moved = note.copy(spaceId = targetSpaceId, folderId = null)
        noteDao.insertOrUpdateMetadata(moved)
        var content = NoteContent(blocks = liveBlocksOf(noteId))
        // Embedded canvases and watchlists go through copyEmbeddedCanvasesIn and copyWatchlistsIn
        // for the target space before the blocks are written.
        content = copyWatchlistsIn(copyEmbeddedCanvasesIn(content, targetSpaceId), targetSpaceId)
        // No sync is requested here, unlike in saveNote.
        upsertChangedBlocks(noteId, content)
        refreshProjectionsForNote(moved, content.blocks)
        // Only the note-id entry is cached; no daily key is set.
        cacheSavedContent(targetSpaceId, noteId, null, content)
    }

    /** Copies the canvas note [canvasNoteId] with its nodes, edges and strokes into [spaceId]; null when it is missing. */
    internal suspend fun copyEmbeddedCanvas(canvasNoteId: String, spaceId: String?): String? {
        val canvas = noteDao.getNoteById(canvasNoteId) ?: return null
        val newId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        // The copy gets a fresh id, the target space (or the canvas's own space when that is
        // null), no folder, new timestamps and zeroed sync stamps.
        noteDao.insertOrUpdateMetadata(canvas.copy(noteId = newId, spaceId = spaceId ?: canvas.spaceId, folderId = null, createdAt = now, updatedAt = now, cloudSyncedAt = 0, selfHostSyncedAt = 0))
        // Node, edge and stroke rows, deleted ones included, are copied with only noteId changed;
        // their own ids stay the same.
        canvasDao.upsertNodes(canvasDao.getAllNodesForNoteIncludingDeleted(canvasNoteId).map { it.copy(noteId = newId) })
        canvasDao.upsertEdges(canvasDao.getAllEdgesForNoteIncludingDeleted(canvasNoteId).map { it.copy(noteId = newId) })
        canvasDao.upsertStrokes(canvasDao.getAllStrokesForNoteIncludingDeleted(canvasNoteId).map { it.copy(noteId = newId) })
        return newId
    }

    /** Copies the watchlist note [watchlistNoteId] with its blocks into [spaceId]; null when it is missing. */
    internal suspend fun copyWatchlistNote(watchlistNoteId: String, spaceId: String?): String? {
        val list = noteDao.getNoteById(watchlistNoteId) ?: return null
        val content = NoteContent(blocks = liveBlocksOf(watchlistNoteId))
        val newId = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        // Saved through saveNoteInSpace, so the copy gets projections, cache entries and a sync
        // request; its blocks keep their ids.
        saveNoteInSpace(
            spaceId ?: list.spaceId,
            list.copy(noteId = newId, folderId = null, createdAt = now, updatedAt = now, cloudSyncedAt = 0, selfHostSyncedAt = 0),
            content,
            runCleanup = false,
        )
        return newId
    }

    override suspend fun applyRemoteFolder(incoming: FolderEntity) {
        val local = folderDao.getFolderById(incoming.folderId)
        // With >=, an incoming row with the same updatedAt overwrites the local one, and an older
        // one is dropped.
        if (local == null || incoming.updatedAt >= local.updatedAt) folderDao.insertFolder(incoming)
    }

    override suspend fun applyRemoteCategory(incoming: CategoryEntity) {
        val local = categoryDao.getCategoryById(incoming.categoryId)
        if (local == null || incoming.updatedAt >= local.updatedAt) categoryDao.insertOrUpdateCategory(incoming)
    }

    override suspend fun applyRemotePropertyTag(incoming: PropertyTagEntity) {
        val local = propertyTagDao.getTagById(incoming.tagId)
        if (local == null || incoming.updatedAt >= local.updatedAt) propertyTagDao.insertOrUpdateTag(incoming)
    }

    override suspend fun applyRemoteCustomProperty(incoming: CustomPropertyEntity) {
        val local = customPropertyDao.getPropertyById(incoming.propertyId)
        if (local == null || incoming.updatedAt >= local.updatedAt) customPropertyDao.insertOrUpdateProperty(incoming)
    }

    override suspend fun applyRemoteEventException(incoming: CalendarEventExceptionEntity) {
        val local = calendarEventExceptionDao.getException(incoming.blockId, incoming.occurrenceDate)
        // Exceptions are matched by block and occurrence date rather than by a single id.
        if (local == null || incoming.updatedAt >= local.updatedAt) calendarEventExceptionDao.upsert(incoming)
    }

    /**
     * Applies a deletion that arrived from the server. The local note is
     * hard-deleted unless it was updated after the deletion, and a tombstone is
     * recorded for the note either way.
     */
    override suspend fun applyRemoteNoteTombstone(
        isDaily: Boolean,
        dateString: String?,
        spaceId: String,
        noteId: String,
        deletedAt: Long,
    ) {
        // Daily notes are found by space and date, not by id; a daily note without a date falls back
        // to the id lookup.
        val local = if (isDaily && dateString != null) {
            noteDao.getDailyNoteMetadata(spaceId, dateString)
        } else {
            noteDao.getNoteById(noteId)
        }

        // A local edit newer than the remote deletion is kept.
        if (local != null && local.updatedAt <= deletedAt) {
            // Equal timestamps count as deleted. The id comes from the local row, which for a daily
            // note may differ from noteId.
            hardDeleteLocalNote(local.noteId)
        }

        // The local note's space takes precedence over the one passed in.
        selfHostDeletedNoteDao.upsertTombstone(
            SelfHostDeletedNoteEntity(
                noteId = noteId,
                isDaily = isDaily,
                dateString = dateString,
                deletedAt = deletedAt,
                spaceId = local?.spaceId ?: spaceId,
            ),
        )
    }

    /**
     * Returns only the notes that were written, once per saved id; notes whose blocks were already up
     * to date are left out.
     */
    override suspend fun mergeBackupNotesIntoAccountWhileSyncLockHeld(
        blocks: List<NoteBlockEntity>,
        notes: List<NoteMetadataEntity>
    ): List<NoteMetadataEntity> {
        // Backup blocks grouped by their note id.
        val blocksByNote = blocks.groupBy(NoteBlockEntity::noteId)
        // Results are keyed by the saved note id.
        return buildMap {
            notes.forEach { backupNote ->
                val backupBlocks = blocksByNote[backupNote.noteId].orEmpty().sortedBy { it.displayOrder }
                // Daily notes match the account's note for the same date, not the id; a daily note
                // with no date falls through to a fresh restore.
                val localNote = if (backupNote.isDaily) {
                    // The literal is the same value as ACCOUNT_SPACE_ID.
                    backupNote.dateString?.let { noteDao.getDailyNoteMetadata("account", it) }
                } else {
                    noteDao.getNoteById(backupNote.noteId)
                }
                val savedNote = if (localNote == null) {
                    // Restore under a fresh id when the backup's id is already taken locally.
                    val targetNoteId = if (noteDao.getNoteById(backupNote.noteId) == null) {
                        backupNote.noteId
                    } else {
                        UUID.randomUUID().toString()
                    }
                    val restoredNote = backupNote.copy(
                        noteId = targetNoteId,
                        snippet = if (backupNote.isDaily) {
                            // A restored daily note gets a snippet built from its live backup
                            // blocks; other notes keep the backup's snippet.
                            generateDailyNoteSnippet(backupBlocks.filterNot { it.isDeleted }.mapNotNull { decodeBlockOrNull(it.blockDataJson) })
                        } else {
                            backupNote.snippet
                        }
                    )
                    noteDao.insertOrUpdateMetadata(restoredNote)
                    // Blocks are re-pointed at the target id so they follow a note moved to a fresh
                    // id.
                    blockDao.insertOrUpdateBlocks(backupBlocks.map { it.copy(noteId = targetNoteId) })
                    restoredNote
                } else {
                    // An existing note takes only the backup blocks that are new to it or newer.
                    val changedBlocks = blocksChangedByMergingInto(
                        targetNoteId = localNote.noteId,
                        existingBlocks = blockDao.getAllBlocksForNoteIncludingDeleted(localNote.noteId),
                        incomingBlocks = backupBlocks
                    )
                    if (changedBlocks.isEmpty()) {
                        // Skips the metadata write, projection refresh and cache update when merging
                        // changed nothing.
                        return@forEach
                    }
                    blockDao.insertOrUpdateBlocks(changedBlocks)
                    // Re-reads the blocks after the write so the snippet reflects the merged result,
                    // with deleted blocks excluded.
                    val freshSnippet = if (localNote.isDaily) {
                        generateDailyNoteSnippet(
                            blockDao.getAllBlocksForNoteIncludingDeleted(localNote.noteId)
                                .filterNot { it.isDeleted }
                                .mapNotNull { decodeBlockOrNull(it.blockDataJson) }
                                .filterNot(NoteBlock::isDeleted)
                        )
                    } else {
                        localNote.snippet
                    }
                    // updatedAt = now makes the merged note win later updatedAt comparisons
                    // against older copies.
                    val mergedNote = localNote.copy(updatedAt = System.currentTimeMillis(), snippet = freshSnippet)
                    noteDao.insertOrUpdateMetadata(mergedNote)
                    mergedNote
                }
                // Content is read again from the table, so projections and cache get the restored
                // or merged result; no sync is requested in this method.
                val content = blockDao.getAllBlocksForNoteIncludingDeleted(savedNote.noteId)
                    .filterNot { it.isDeleted }
                    .mapNotNull { decodeBlockOrNull(it.blockDataJson) }
                refreshProjectionsForNote(savedNote, content)
                cacheSavedContent(
                    accountId = "account",
                    noteId = savedNote.noteId,
                    dateString = savedNote.dateString.takeIf { savedNote.isDaily },
                    content = NoteContent(blocks = content)
                )
                // A later backup note saved under the same id replaces the earlier entry.
                put(savedNote.noteId, savedNote)
            }
        }.values.toList()
    }

    // ── Home tree and overview ───────────────────────────────────────────────
    override fun getAllTemplates(): Flow<List<NoteMetadataEntity>> = inActiveSpace { noteDao.observeTemplates(it) }

    override fun getAllImagesFlow(): Flow<List<ImageBlockEntity>> = inActiveSpace { imageBlockDao.getAllImagesFlow(it) }

    override fun getAllDocumentsFlow(): Flow<List<DocumentBlockEntity>> = inActiveSpace { documentBlockDao.getAllDocumentsFlow(it) }

    override suspend fun createDatabaseRowFromTemplate(databaseId: String, templateNoteId: String): String? {
        // The template is duplicated as a row, then the copy is pointed at [databaseId] and loses
        // its template flag; the result is null when the template note is missing.
        val rowNoteId = duplicateDatabaseRow(templateNoteId)?.rowNoteId ?: return null
        val row = noteDao.getNoteById(rowNoteId) ?: return null
        // This second write keeps the updatedAt set by the duplicate and requests no sync of its
        // own.
        noteDao.insertOrUpdateMetadata(row.copy(databaseId = databaseId, isDatabaseTemplate = false))
        return rowNoteId
    }

    // ── Calendar events and categories (NoteRepositoryImplRecurrence.kt) ────

    override suspend fun applyRecurrenceScopedEdit(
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
    ) = applyRecurrenceScopedEditImpl(
        originalBlockId, originalOccurrenceDate, scope, newTitle, newTimestamp, newCategoryId,
        newDurationMinutes, newUrl, newDescription, newAllDay, newPersonNoteIds,
    )

    /**
     * The recurrence members forward their arguments unchanged to the matching Impl functions.
     */
    override suspend fun applyRecurrenceScopedDelete(eventId: String, selectedDateString: String, editScope: com.fendato.domain.model.RecurrenceEditScope) =
        applyRecurrenceScopedDeleteImpl(eventId, selectedDateString, editScope)

    override suspend fun shiftRecurringSeriesExceptions(blockId: String, shift: com.fendato.domain.model.RecurrenceSeriesShift) =
        shiftRecurringSeriesExceptionsImpl(blockId, shift)

    override suspend fun saveCategory(categoryId: String, name: String, colorHex: String) = saveCategoryImpl(categoryId, name, colorHex)

    override suspend fun deleteCategory(categoryId: String) {
        // The category is flagged deleted with the current time, then a sync is requested.
        categoryDao.markCategoryDeleted(categoryId, System.currentTimeMillis())
        AutoSyncTrigger.requestSync()
    }

    // ── Database rows ───────────────────────────────────────────────────────
    override suspend fun getDatabaseRowNotes(databaseId: String): List<NoteMetadataEntity> = noteDao.getNotesOfDatabase(databaseId)
}

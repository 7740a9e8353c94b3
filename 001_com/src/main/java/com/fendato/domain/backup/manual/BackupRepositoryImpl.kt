/*
 * Collects one manual backup by querying the DAOs in turn and packing the rows into
 * FendatoBackupData. Queries that return a Flow are read once with first(), so each list holds the
 * rows current at that moment. The spaces and notes are read first because later queries depend on
 * them.
 */
package com.fendato.domain.backup.manual

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.BookmarkBlockDao
import com.fendato.data.local.room.dao.CalendarEventExceptionDao
import com.fendato.data.local.room.dao.CalendarTaskDao
import com.fendato.data.local.room.dao.CanvasDao
import com.fendato.data.local.room.dao.CategoryDao
import com.fendato.data.local.room.dao.ChatSessionDao
import com.fendato.data.local.room.dao.CustomPropertyDao
import com.fendato.data.local.room.dao.DocumentBlockDao
import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.ImageBlockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.PropertyTagDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.data.local.room.dao.SpaceDao
import kotlinx.coroutines.flow.first

/**
 * Reads every row a backup carries from one database. The task, image, document, bookmark, chat and
 * tombstone tables are not read: they are rebuilt from the blocks or stay with the device.
 */
class BackupRepositoryImpl(
    private val noteDao: NoteDao,
    private val folderDao: FolderDao,
    private val blockDao: BlockDao,
    calendarTaskDao: CalendarTaskDao,
    private val categoryDao: CategoryDao,
    private val propertyTagDao: PropertyTagDao,
    private val customPropertyDao: CustomPropertyDao,
    imageBlockDao: ImageBlockDao,
    documentBlockDao: DocumentBlockDao,
    bookmarkBlockDao: BookmarkBlockDao,
    private val spaceDao: SpaceDao,
    chatSessionDao: ChatSessionDao,
    private val calendarEventExceptionDao: CalendarEventExceptionDao,
    selfHostDeletedNoteDao: SelfHostDeletedNoteDao,
    private val canvasDao: CanvasDao,
) : BackupRepository {

    /**
     * Spaces come first because their ids filter the category, tag and property queries. Notes
     * come next because blocks are fetched note by note, deleted blocks included.
     */
    override suspend fun createBackupData(): FendatoBackupData {
        val spaces = spaceDao.getAllSpacesOnce()
        // "account" is always added so rows filed under that id are kept even when no space row
        // has it; distinct drops the copy if a space already uses it. For spaces s1 and s2 the
        // list is [s1, s2, account].
        val spaceIds = (spaces.map { it.spaceId } + "account").distinct()
        // The note list is read once and reused for the blocks, one query per note, so blocks of
        // notes not in this list are not backed up.
        val notes = noteDao.getAllNotesForBackup()
        // exportTimestamp is wall-clock milliseconds, and version takes its default,
        // BACKUP_DATA_VERSION.
        return FendatoBackupData(
            exportTimestamp = System.currentTimeMillis(),
            spaces = spaces,
            notes = notes,
            folders = folderDao.getAllFoldersAcrossSpaces().first(),
            blocks = notes.flatMap { blockDao.getAllBlocksForNoteIncludingDeleted(it.noteId) },
            categories = categoryDao.observeCategories(spaceIds).first(),
            propertyTags = propertyTagDao.observeTags(spaceIds).first(),
            customProperties = customPropertyDao.observeProperties(spaceIds).first(),
            calendarEventExceptions = calendarEventExceptionDao.getAllExceptionsFlow().first(),
            canvasNodes = canvasDao.getAllNodesForBackup(),
            canvasEdges = canvasDao.getAllEdgesForBackup(),
            canvasStrokes = canvasDao.getAllStrokesForBackup(),
        )
    }
}

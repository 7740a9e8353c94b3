package com.fendato.domain.repository

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.fendato.data.local.room.AppDatabase
import com.fendato.database.FendatoDatabase
import com.fendato.domain.ai.HashedTextEmbedder
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.space.ActiveSpaceStore

/** The repository as the program builds it, over [db] and an in-memory note index. */
fun testNoteRepository(
    db: AppDatabase,
    activeSpaceStore: ActiveSpaceStore,
    noteIndexer: NoteIndexer = NoteIndexer(
        lazy { HashedTextEmbedder() },
        FendatoDatabase(JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { FendatoDatabase.Schema.create(it) }).vectorStoreQueries,
    ),
) = NoteRepositoryImpl(
    activeSpaceStore = activeSpaceStore,
    noteDao = db.noteDao(),
    folderDao = db.folderDao(),
    blockDao = db.blockDao(),
    noteIndexer = noteIndexer,
    calendarTaskDao = db.calendarTaskDao(),
    calendarEventExceptionDao = db.calendarEventExceptionDao(),
    imageBlockDao = db.imageBlockDao(),
    documentBlockDao = db.documentBlockDao(),
    bookmarkBlockDao = db.bookmarkBlockDao(),
    categoryDao = db.categoryDao(),
    propertyTagDao = db.propertyTagDao(),
    customPropertyDao = db.customPropertyDao(),
    selfHostDeletedNoteDao = db.selfHostDeletedNoteDao(),
    mediaReferenceDao = db.mediaReferenceDao(),
    canvasDao = db.canvasDao(),
    movieBlockDao = db.movieBlockDao(),
)

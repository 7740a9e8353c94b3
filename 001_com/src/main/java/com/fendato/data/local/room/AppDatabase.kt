/*
 * Declares the notes database and how it is opened. getDatabaseBuilder makes a builder whose
 * factory returns AppDatabase_Impl, and that class supplies every DAO getter declared here.
 * getRoomDatabase then adds the bundled SQLite driver and the IO dispatcher and builds the
 * database. inOneTransaction lets several DAO calls commit or roll back together. The default path
 * creates the app data directory with mkdirs only when no path is passed, so a caller giving its
 * own path must make sure its parent directory exists.
 */
package com.fendato.data.local.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.util.performInTransactionSuspending
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.fendato.core.desktop.DesktopAppStorage
import com.fendato.data.local.room.dao.BackupDao
import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.BookmarkBlockDao
import com.fendato.data.local.room.dao.CalendarEventExceptionDao
import com.fendato.data.local.room.dao.CalendarTaskDao
import com.fendato.data.local.room.dao.CanvasDao
import com.fendato.data.local.room.dao.CategoryDao
import com.fendato.data.local.room.dao.ChatSessionDao
import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.data.local.room.dao.CustomPropertyDao
import com.fendato.data.local.room.dao.DocumentBlockDao
import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.ImageBlockDao
import com.fendato.data.local.room.dao.MediaReferenceDao
import com.fendato.data.local.room.dao.MovieBlockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.PropertyTagDao
import com.fendato.data.local.room.dao.SelfHostDeletedApiConfigDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.data.local.room.dao.UnappliedSyncChangeDao
import com.fendato.data.local.room.dao.UnusedMediaFileDao
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.ImageBlockEntity
import com.fendato.data.local.room.entity.DocumentBlockEntity
import com.fendato.data.local.room.entity.BookmarkBlockEntity
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity
import com.fendato.data.local.room.entity.ChatSessionEntity
import com.fendato.data.local.room.entity.SelfHostDeletedApiConfigEntity
import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.MediaReferenceEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import com.fendato.data.local.room.entity.UnappliedSyncChangeEntity
import com.fendato.data.local.room.entity.UnusedMediaFileEntity
import com.fendato.data.local.room.entity.CloudSpaceEntity
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.MovieBlockEntity
import com.fendato.data.local.room.entity.CloudMediaLockEntity
import java.io.File
import kotlinx.coroutines.Dispatchers

/**
 * The notes database: 25 tables at schema version 8. The tables, their check and the DAO code are
 * kept as source in [AppDatabaseOpenDelegate], [AppDatabase_Impl] and the DAO _Impl files.
 */
@Database(
    entities = [
        SpaceEntity::class, NoteMetadataEntity::class, FolderEntity::class, NoteBlockEntity::class,
        CalendarTaskEntity::class, ImageBlockEntity::class, DocumentBlockEntity::class,
        BookmarkBlockEntity::class, CategoryEntity::class, PropertyTagEntity::class,
        CustomPropertyEntity::class, SelfHostDeletedNoteEntity::class, ChatSessionEntity::class,
        SelfHostDeletedApiConfigEntity::class, CalendarEventExceptionEntity::class,
        MediaReferenceEntity::class, CanvasNodeEntity::class, CanvasEdgeEntity::class,
        CanvasStrokeEntity::class, UnappliedSyncChangeEntity::class, UnusedMediaFileEntity::class,
        CloudSpaceEntity::class, CloudItemEntity::class, MovieBlockEntity::class,
        CloudMediaLockEntity::class,
    ],
    version = 8,
    exportSchema = false,
)
/**
 * Adding a table means adding its entity to the list above and its table name to the invalidation
 * tracker list in AppDatabase_Impl, which keeps the same order as this list.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Each getter is overridden in AppDatabase_Impl by a lazily built instance, so repeated calls
     * on one database return the same DAO object.
     */
    abstract fun backupDao(): BackupDao

    /**
     * getAllBlocksForNoteIncludingDeleted and findBlocksContainingIncludingDeleted also return
     * rows with isDeleted = 1, while the observing queries leave those rows out.
     */
    abstract fun blockDao(): BlockDao

    /**
     * The per-space bookmark queries skip notes whose trashedAt is set, but the across-spaces flow
     * does not, so the two can disagree for trashed notes.
     */
    abstract fun bookmarkBlockDao(): BookmarkBlockDao

    /**
     * Calls that must change together, such as a rekey plus a range delete when a series is split,
     * need to go through inOneTransaction; on their own, each call commits separately.
     */
    abstract fun calendarEventExceptionDao(): CalendarEventExceptionDao

    abstract fun calendarTaskDao(): CalendarTaskDao

    abstract fun canvasDao(): CanvasDao

    abstract fun categoryDao(): CategoryDao

    abstract fun chatSessionDao(): ChatSessionDao

    abstract fun cloudItemDao(): CloudItemDao

    abstract fun cloudMediaLockDao(): CloudMediaLockDao

    abstract fun cloudSpaceDao(): CloudSpaceDao

    abstract fun customPropertyDao(): CustomPropertyDao

    abstract fun documentBlockDao(): DocumentBlockDao

    abstract fun folderDao(): FolderDao

    abstract fun imageBlockDao(): ImageBlockDao

    abstract fun mediaReferenceDao(): MediaReferenceDao

    abstract fun movieBlockDao(): MovieBlockDao

    abstract fun noteDao(): NoteDao

    abstract fun propertyTagDao(): PropertyTagDao

    abstract fun selfHostDeletedApiConfigDao(): SelfHostDeletedApiConfigDao

    abstract fun selfHostDeletedNoteDao(): SelfHostDeletedNoteDao

    abstract fun spaceDao(): SpaceDao

    abstract fun unappliedSyncChangeDao(): UnappliedSyncChangeDao

    abstract fun unusedMediaFileDao(): UnusedMediaFileDao
}

/** A builder for the database file at [path], by default the notes database in the app's data directory. */
fun getDatabaseBuilder(
    path: String = File(DesktopAppStorage.fendatoDirectory.also(File::mkdirs), "fendato_database.db").absolutePath,
): RoomDatabase.Builder<AppDatabase> =
    Room.databaseBuilder<AppDatabase>(name = path, factory = { AppDatabase_Impl() })

/** Opens the database of [builder] on the bundled SQLite, with queries run on the IO dispatcher. */
fun getRoomDatabase(builder: RoomDatabase.Builder<AppDatabase>): AppDatabase =
    builder
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
        .build()

/**
 * Runs [block] in one write transaction of [db]: the DAO calls inside it share the transaction's
 * connection, and a throw rolls all of them back.
 */
suspend fun <R> inOneTransaction(db: AppDatabase, block: suspend () -> R): R =
    performInTransactionSuspending(db) { block() }

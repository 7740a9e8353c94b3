/*
 * Supplies the concrete AppDatabase that the builder's factory creates. It holds one lazily built
 * DAO implementation per getter, and each is given this database, so its queries run on this
 * database's connections and transactions. During setup, Room asks it for the open delegate, the
 * invalidation tracker, the converter needs of each DAO and the auto-migrations. The open delegate
 * then calls initInvalidationTracker with the opened connection. The table names registered with
 * the tracker are the names that DAO flows refer to when they say which tables to watch.
 */
package com.fendato.data.local.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import com.fendato.data.local.room.dao.BackupDao
import com.fendato.data.local.room.dao.BackupDao_Impl
import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.BlockDao_Impl
import com.fendato.data.local.room.dao.BookmarkBlockDao
import com.fendato.data.local.room.dao.BookmarkBlockDao_Impl
import com.fendato.data.local.room.dao.CalendarEventExceptionDao
import com.fendato.data.local.room.dao.CalendarEventExceptionDao_Impl
import com.fendato.data.local.room.dao.CalendarTaskDao
import com.fendato.data.local.room.dao.CalendarTaskDao_Impl
import com.fendato.data.local.room.dao.CanvasDao
import com.fendato.data.local.room.dao.CanvasDao_Impl
import com.fendato.data.local.room.dao.CategoryDao
import com.fendato.data.local.room.dao.CategoryDao_Impl
import com.fendato.data.local.room.dao.ChatSessionDao
import com.fendato.data.local.room.dao.ChatSessionDao_Impl
import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.CloudItemDao_Impl
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.CloudMediaLockDao_Impl
import com.fendato.data.local.room.dao.CloudSpaceDao
import com.fendato.data.local.room.dao.CloudSpaceDao_Impl
import com.fendato.data.local.room.dao.CustomPropertyDao
import com.fendato.data.local.room.dao.CustomPropertyDao_Impl
import com.fendato.data.local.room.dao.DocumentBlockDao
import com.fendato.data.local.room.dao.DocumentBlockDao_Impl
import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.FolderDao_Impl
import com.fendato.data.local.room.dao.ImageBlockDao
import com.fendato.data.local.room.dao.ImageBlockDao_Impl
import com.fendato.data.local.room.dao.MediaReferenceDao
import com.fendato.data.local.room.dao.MediaReferenceDao_Impl
import com.fendato.data.local.room.dao.MovieBlockDao
import com.fendato.data.local.room.dao.MovieBlockDao_Impl
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.NoteDao_Impl
import com.fendato.data.local.room.dao.PropertyTagDao
import com.fendato.data.local.room.dao.PropertyTagDao_Impl
import com.fendato.data.local.room.dao.SelfHostDeletedApiConfigDao
import com.fendato.data.local.room.dao.SelfHostDeletedApiConfigDao_Impl
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao_Impl
import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.data.local.room.dao.SpaceDao_Impl
import com.fendato.data.local.room.dao.UnappliedSyncChangeDao
import com.fendato.data.local.room.dao.UnappliedSyncChangeDao_Impl
import com.fendato.data.local.room.dao.UnusedMediaFileDao
import com.fendato.data.local.room.dao.UnusedMediaFileDao_Impl
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO field is a Kotlin lazy, which is synchronized by default. The first getter call
   * builds the implementation once, even if several threads ask at the same moment. Later calls
   * return that same object, and a DAO that is never asked for is never built.
   */
  private val _backupDao: Lazy<BackupDao> = lazy {
    BackupDao_Impl(this)
  }

  private val _blockDao: Lazy<BlockDao> = lazy {
    // BlockDao_Impl hands this database to performSuspending and createFlow for every query. It
    // also builds its NoteBlockInsertAdapter when constructed, so that adapter exists only after
    // blockDao() is first called.
    BlockDao_Impl(this)
  }

  private val _bookmarkBlockDao: Lazy<BookmarkBlockDao> = lazy {
    BookmarkBlockDao_Impl(this)
  }

  private val _calendarEventExceptionDao: Lazy<CalendarEventExceptionDao> = lazy {
    CalendarEventExceptionDao_Impl(this)
  }

  private val _calendarTaskDao: Lazy<CalendarTaskDao> = lazy {
    CalendarTaskDao_Impl(this)
  }

  private val _canvasDao: Lazy<CanvasDao> = lazy {
    CanvasDao_Impl(this)
  }

  private val _categoryDao: Lazy<CategoryDao> = lazy {
    CategoryDao_Impl(this)
  }

  private val _chatSessionDao: Lazy<ChatSessionDao> = lazy {
    ChatSessionDao_Impl(this)
  }

  private val _cloudItemDao: Lazy<CloudItemDao> = lazy {
    CloudItemDao_Impl(this)
  }

  private val _cloudMediaLockDao: Lazy<CloudMediaLockDao> = lazy {
    CloudMediaLockDao_Impl(this)
  }

  private val _cloudSpaceDao: Lazy<CloudSpaceDao> = lazy {
    CloudSpaceDao_Impl(this)
  }

  private val _customPropertyDao: Lazy<CustomPropertyDao> = lazy {
    CustomPropertyDao_Impl(this)
  }

  private val _documentBlockDao: Lazy<DocumentBlockDao> = lazy {
    DocumentBlockDao_Impl(this)
  }

  private val _folderDao: Lazy<FolderDao> = lazy {
    FolderDao_Impl(this)
  }

  private val _imageBlockDao: Lazy<ImageBlockDao> = lazy {
    ImageBlockDao_Impl(this)
  }

  private val _mediaReferenceDao: Lazy<MediaReferenceDao> = lazy {
    MediaReferenceDao_Impl(this)
  }

  private val _movieBlockDao: Lazy<MovieBlockDao> = lazy {
    MovieBlockDao_Impl(this)
  }

  private val _noteDao: Lazy<NoteDao> = lazy {
    NoteDao_Impl(this)
  }

  private val _propertyTagDao: Lazy<PropertyTagDao> = lazy {
    PropertyTagDao_Impl(this)
  }

  private val _selfHostDeletedApiConfigDao: Lazy<SelfHostDeletedApiConfigDao> = lazy {
    SelfHostDeletedApiConfigDao_Impl(this)
  }

  private val _selfHostDeletedNoteDao: Lazy<SelfHostDeletedNoteDao> = lazy {
    SelfHostDeletedNoteDao_Impl(this)
  }

  private val _spaceDao: Lazy<SpaceDao> = lazy {
    SpaceDao_Impl(this)
  }

  private val _unappliedSyncChangeDao: Lazy<UnappliedSyncChangeDao> = lazy {
    UnappliedSyncChangeDao_Impl(this)
  }

  private val _unusedMediaFileDao: Lazy<UnusedMediaFileDao> = lazy {
    UnusedMediaFileDao_Impl(this)
  }

  /**
   * The delegate holds the table definitions and their check. Passing this lets it call
   * initInvalidationTracker back on the same instance once a connection is open.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate = AppDatabaseOpenDelegate(this)

  /**
   * Lets [AppDatabaseOpenDelegate], which is not nested in this class, start the tracker when a
   * connection opens.
   */
  internal fun initInvalidationTracker(connection: SQLiteConnection) {
    internalInitInvalidationTracker(connection)
  }

  /**
   * The tracker watches exactly the tables named here. A flow such as those in BlockDao_Impl
   * re-runs after writes to the tables it names from this list.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Empty, so no table name is mapped onto another for tracking, and each write counts against
    // the table it touches.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    // Empty, as the @Database declaration lists no views whose underlying tables would need
    // watching.
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // The 25 names follow the entity order of the @Database list, one per entity. createFlow calls
    // name tables from this list, for example note_blocks and notes_metadata in BlockDao_Impl.
    // Renaming a table therefore means changing it here and in every such call in the same way.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "spaces", "notes_metadata",
        "folders", "note_blocks", "calendar_tasks", "image_blocks", "document_blocks",
        "bookmark_blocks", "calendar_categories", "property_tags", "custom_properties",
        "self_host_deleted_notes", "chat_sessions", "self_host_deleted_api_configs",
        "calendar_event_exceptions", "media_references", "canvas_nodes", "canvas_edges",
        "canvas_strokes", "unapplied_sync_changes", "unused_media_files", "cloud_spaces",
        "cloud_items", "movie_blocks", "cloud_media_locks")
  }

  /**
   * Maps each of the 24 DAO interfaces to the converter classes its implementation reports, so
   * Room can tell which converters each DAO depends on. BlockDao_Impl reports an empty list, so
   * BlockDao needs none.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // getRequiredConverters is called on each implementation's companion, not on an instance, so
    // building this map touches none of the lazy DAO fields above.
    _typeConvertersMap.put(BackupDao::class, BackupDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BlockDao::class, BlockDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BookmarkBlockDao::class, BookmarkBlockDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CalendarEventExceptionDao::class, CalendarEventExceptionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CalendarTaskDao::class, CalendarTaskDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CanvasDao::class, CanvasDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CategoryDao::class, CategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatSessionDao::class, ChatSessionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CloudItemDao::class, CloudItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CloudMediaLockDao::class, CloudMediaLockDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CloudSpaceDao::class, CloudSpaceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CustomPropertyDao::class, CustomPropertyDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DocumentBlockDao::class, DocumentBlockDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FolderDao::class, FolderDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ImageBlockDao::class, ImageBlockDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MediaReferenceDao::class, MediaReferenceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MovieBlockDao::class, MovieBlockDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NoteDao::class, NoteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PropertyTagDao::class, PropertyTagDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SelfHostDeletedApiConfigDao::class, SelfHostDeletedApiConfigDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SelfHostDeletedNoteDao::class, SelfHostDeletedNoteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SpaceDao::class, SpaceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UnappliedSyncChangeDao::class, UnappliedSyncChangeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UnusedMediaFileDao::class, UnusedMediaFileDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration spec classes are declared, so Room has none to create.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list whatever specs are passed in, so Room adds no automatic migrations for
   * this database.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each getter reads its lazy field's value, building the DAO on first use. Every caller of the
   * same getter then shares one instance for the life of this database object.
   */
  public override fun backupDao(): BackupDao = _backupDao.value

  public override fun blockDao(): BlockDao = _blockDao.value

  public override fun bookmarkBlockDao(): BookmarkBlockDao = _bookmarkBlockDao.value

  public override fun calendarEventExceptionDao(): CalendarEventExceptionDao = _calendarEventExceptionDao.value

  public override fun calendarTaskDao(): CalendarTaskDao = _calendarTaskDao.value

  public override fun canvasDao(): CanvasDao = _canvasDao.value

  public override fun categoryDao(): CategoryDao = _categoryDao.value

  public override fun chatSessionDao(): ChatSessionDao = _chatSessionDao.value

  public override fun cloudItemDao(): CloudItemDao = _cloudItemDao.value

  public override fun cloudMediaLockDao(): CloudMediaLockDao = _cloudMediaLockDao.value

  public override fun cloudSpaceDao(): CloudSpaceDao = _cloudSpaceDao.value

  public override fun customPropertyDao(): CustomPropertyDao = _customPropertyDao.value

  public override fun documentBlockDao(): DocumentBlockDao = _documentBlockDao.value

  public override fun folderDao(): FolderDao = _folderDao.value

  public override fun imageBlockDao(): ImageBlockDao = _imageBlockDao.value

  public override fun mediaReferenceDao(): MediaReferenceDao = _mediaReferenceDao.value

  public override fun movieBlockDao(): MovieBlockDao = _movieBlockDao.value

  public override fun noteDao(): NoteDao = _noteDao.value

  public override fun propertyTagDao(): PropertyTagDao = _propertyTagDao.value

  public override fun selfHostDeletedApiConfigDao(): SelfHostDeletedApiConfigDao = _selfHostDeletedApiConfigDao.value

  public override fun selfHostDeletedNoteDao(): SelfHostDeletedNoteDao = _selfHostDeletedNoteDao.value

  public override fun spaceDao(): SpaceDao = _spaceDao.value

  public override fun unappliedSyncChangeDao(): UnappliedSyncChangeDao = _unappliedSyncChangeDao.value

  public override fun unusedMediaFileDao(): UnusedMediaFileDao = _unusedMediaFileDao.value
}

/** Routes the open delegate's call to [AppDatabase_Impl.initInvalidationTracker]. */
internal fun AppDatabase_Impl.internalInitInvalidationTracker(connection: SQLiteConnection) {
  initInvalidationTracker(connection)
}

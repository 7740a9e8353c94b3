/*
 * Defines version 8 of a Room SQLite schema and the hooks Room calls around opening the database.
 * createAllTables builds 25 tables, their indices and the room_master_table row. dropAllTables
 * removes those 25 tables for a destructive reset. onOpen turns on foreign-key enforcement and
 * hands the connection to the owning database. onPreMigrate clears FTS sync triggers before
 * migrations run, and onValidateSchema compares each live table with the expected columns, keys
 * and indices. The SQL strings in createAllTables and the TableInfo definitions in
 * onValidateSchema describe the same schema twice, so a change to one must be mirrored in the
 * other or validation fails wherever Room runs it.
 */
package com.fendato.data.local.room

import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * Passes schema version 8 and two hash strings to RoomOpenDelegate. The first hash is the same
 * literal that createAllTables writes into room_master_table, and Room compares the stored value
 * with the one given here when it opens the database. A schema change therefore has to update both
 * places together. The database reference is read only in onOpen.
 */
class AppDatabaseOpenDelegate(
    private val database: AppDatabase_Impl,
) : RoomOpenDelegate(8, "f4005e84d8d279d007f18f96680a2bb1", "62db7434249a31143565b3a951d0de2d") {
  /**
   * Builds every table and index on a connection to a new database. Every statement uses IF NOT
   * EXISTS, so a table that already exists keeps its present columns and is not altered; any
   * difference from the expected shape only surfaces later through onValidateSchema. Each table is
   * created before the indices that name it, because SQLite rejects CREATE INDEX on a table that
   * does not exist yet.
   */
  public override fun createAllTables(connection: SQLiteConnection) {
    // spaceId is the text primary key. Other tables such as notes_metadata, folders and
    // chat_sessions store a spaceId as well, but none declares a foreign key to this table, so
    // deleting a space row leaves their rows untouched at the database level. Flags such as
    // isDeleted are INTEGER columns because SQLite has no boolean type.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `spaces` (`spaceId` TEXT NOT NULL, `displayName` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`spaceId`))")
    // Parent table for note_blocks and the three canvas tables, whose noteId foreign keys point at
    // this noteId primary key. Only cloudSyncedAt (0), kind ('NOTE') and isDatabaseTemplate (0)
    // carry defaults. An INSERT that omits them gets those values, while any other NOT NULL column
    // such as titleUpdatedAt must be supplied, or the insert fails.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `notes_metadata` (`noteId` TEXT NOT NULL, `title` TEXT NOT NULL, `icon` TEXT, `folderId` TEXT, `isDaily` INTEGER NOT NULL, `dateString` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `snippet` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `coverImagePath` TEXT, `trashedAt` INTEGER, `isSubNote` INTEGER NOT NULL, `showWordCount` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `isTemplate` INTEGER NOT NULL, `selfHostSyncedAt` INTEGER NOT NULL, `cloudSyncedAt` INTEGER NOT NULL DEFAULT 0, `spaceId` TEXT NOT NULL, `kind` TEXT NOT NULL DEFAULT 'NOTE', `databaseId` TEXT, `isDatabaseTemplate` INTEGER NOT NULL DEFAULT 0, `titleUpdatedAt` INTEGER NOT NULL, `folderUpdatedAt` INTEGER NOT NULL, `iconUpdatedAt` INTEGER NOT NULL, `favoriteUpdatedAt` INTEGER NOT NULL, `coverImageUpdatedAt` INTEGER NOT NULL, `wordCountUpdatedAt` INTEGER NOT NULL, PRIMARY KEY(`noteId`))")
    // SQLite can use this index for a lookup on spaceId alone, on spaceId and isDaily, or on all
    // three columns, for example spaceId = ? AND isDaily = 1 AND dateString = ?. A filter on
    // dateString alone skips the leading column and cannot use it.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_metadata_spaceId_isDaily_dateString` ON `notes_metadata` (`spaceId`, `isDaily`, `dateString`)")
    // Rows that share a spaceId sit in this index ordered by updatedAt, so a query that filters
    // one space and sorts or ranges on updatedAt can read them in order without a separate sort
    // step.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_metadata_spaceId_updatedAt` ON `notes_metadata` (`spaceId`, `updatedAt`)")
    // databaseId is nullable, and SQLite still keeps index entries for NULL values, so rows
    // without a databaseId are indexed too and can be found with IS NULL.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_notes_metadata_databaseId` ON `notes_metadata` (`databaseId`)")
    // parentFolderId refers to another folder by value only. No foreign key ties it to folderId,
    // so removing a parent row leaves its children holding the old parentFolderId. Nesting depth
    // is not limited by the schema.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `folders` (`folderId` TEXT NOT NULL, `name` TEXT NOT NULL, `parentFolderId` TEXT, `createdAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `spaceId` TEXT NOT NULL, PRIMARY KEY(`folderId`))")
    // Serves listing the folders of one space without scanning the whole table.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_folders_spaceId` ON `folders` (`spaceId`)")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `note_blocks` (`blockId` TEXT NOT NULL, `noteId` TEXT NOT NULL, `displayOrder` INTEGER NOT NULL, `blockDataJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`noteId`, `blockId`), FOREIGN KEY(`noteId`) REFERENCES `notes_metadata`(`noteId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // Keyed by blockId alone, so here a blockId is unique across all notes. It holds a noteId but
    // declares no foreign key, so these rows are not cascaded when a note is deleted. Inserts that
    // omit them get durationMinutes 30, recurrenceInterval 1, isAllDay 0, allDayLengthInDays 1 and
    // isAllDayReminderOn 1.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `calendar_tasks` (`blockId` TEXT NOT NULL, `noteId` TEXT NOT NULL, `text` TEXT NOT NULL, `isChecked` INTEGER NOT NULL, `targetDate` TEXT, `reminderTimestamp` INTEGER, `sourceType` TEXT NOT NULL, `categoryId` TEXT, `durationMinutes` INTEGER NOT NULL DEFAULT 30, `url` TEXT, `description` TEXT, `recurrenceFrequency` TEXT, `recurrenceInterval` INTEGER NOT NULL DEFAULT 1, `recurrenceDaysOfWeek` TEXT, `recurrenceUntil` TEXT, `spaceId` TEXT NOT NULL, `isAllDay` INTEGER NOT NULL DEFAULT 0, `allDayLengthInDays` INTEGER NOT NULL DEFAULT 1, `isAllDayReminderOn` INTEGER NOT NULL DEFAULT 1, `personNoteIds` TEXT, PRIMARY KEY(`blockId`))")
    // targetDate is TEXT, so within one spaceId the index orders and ranges these values as
    // strings rather than as numbers.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_tasks_spaceId_targetDate` ON `calendar_tasks` (`spaceId`, `targetDate`)")
    // Lets lookups of a note's tasks avoid a full scan, since noteId is not part of this table's
    // key.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_tasks_noteId` ON `calendar_tasks` (`noteId`)")
    // Keyed by blockId alone, with no foreign key on noteId. The two indices below serve finding a
    // note's images and ordering by noteCreatedAt. sourceUrl is the only nullable column.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `image_blocks` (`blockId` TEXT NOT NULL, `noteId` TEXT NOT NULL, `localFilePath` TEXT NOT NULL, `noteCreatedAt` INTEGER NOT NULL, `sourceType` TEXT NOT NULL, `sourceUrl` TEXT, PRIMARY KEY(`blockId`))")
    // Needed because the key is blockId, so a search by noteId would otherwise scan every row.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_image_blocks_noteId` ON `image_blocks` (`noteId`)")
    // Orders rows by noteCreatedAt so a query across all notes can read images in that order or
    // within a time range.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_image_blocks_noteCreatedAt` ON `image_blocks` (`noteCreatedAt`)")
    // Follows the image_blocks pattern: blockId key, no foreign key, and indices on noteId and
    // noteCreatedAt. Every column here is NOT NULL, so an insert must supply fileName, mimeType
    // and fileSizeString even when empty.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `document_blocks` (`blockId` TEXT NOT NULL, `noteId` TEXT NOT NULL, `localFilePath` TEXT NOT NULL, `fileName` TEXT NOT NULL, `mimeType` TEXT NOT NULL, `fileSizeString` TEXT NOT NULL, `noteCreatedAt` INTEGER NOT NULL, `sourceType` TEXT NOT NULL, PRIMARY KEY(`blockId`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_document_blocks_noteId` ON `document_blocks` (`noteId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_document_blocks_noteCreatedAt` ON `document_blocks` (`noteCreatedAt`)")
    // Same blockId-keyed layout as the other block tables, but ordering uses noteUpdatedAt instead
    // of a creation time. title, description and previewImageUrl are nullable, so a row can exist
    // with only url, noteId, noteUpdatedAt and sourceType set.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `bookmark_blocks` (`blockId` TEXT NOT NULL, `noteId` TEXT NOT NULL, `url` TEXT NOT NULL, `title` TEXT, `description` TEXT, `previewImageUrl` TEXT, `noteUpdatedAt` INTEGER NOT NULL, `sourceType` TEXT NOT NULL, PRIMARY KEY(`blockId`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_bookmark_blocks_noteId` ON `bookmark_blocks` (`noteId`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_bookmark_blocks_noteUpdatedAt` ON `bookmark_blocks` (`noteUpdatedAt`)")
    // calendar_tasks.categoryId names rows here by value, without a foreign key. A category marked
    // isDeleted or removed outright leaves tasks still pointing at its id.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `calendar_categories` (`categoryId` TEXT NOT NULL, `name` TEXT NOT NULL, `colorHex` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `spaceId` TEXT NOT NULL, PRIMARY KEY(`categoryId`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_calendar_categories_spaceId` ON `calendar_categories` (`spaceId`)")
    // sortOrder defaults to 0, so tags inserted without an order all tie at 0 until one is
    // assigned. colorName is nullable with no default.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `property_tags` (`tagId` TEXT NOT NULL, `propertyKey` TEXT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `spaceId` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL DEFAULT 0, `colorName` TEXT, PRIMARY KEY(`tagId`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_property_tags_spaceId` ON `property_tags` (`spaceId`)")
    // Same id, timestamp, soft-delete and spaceId columns as the other per-space tables; valueType
    // is required text with no default.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_properties` (`propertyId` TEXT NOT NULL, `name` TEXT NOT NULL, `valueType` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `spaceId` TEXT NOT NULL, PRIMARY KEY(`propertyId`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_properties_spaceId` ON `custom_properties` (`spaceId`)")
    // noteId is the sole key, so at most one row per note exists. A plain INSERT for a noteId
    // already present fails with a constraint error unless the caller uses a replace or ignore
    // strategy.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `self_host_deleted_notes` (`noteId` TEXT NOT NULL, `isDaily` INTEGER NOT NULL, `dateString` TEXT, `deletedAt` INTEGER NOT NULL, `remoteFileDeleted` INTEGER NOT NULL, `spaceId` TEXT NOT NULL, PRIMARY KEY(`noteId`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_self_host_deleted_notes_spaceId` ON `self_host_deleted_notes` (`spaceId`)")
    // Two single-column indices rather than one composite, so a query filtering by spaceId and
    // sorting by updatedAt can use only one of them. Both JSON columns are NOT NULL with no
    // default.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_sessions` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `messagesJson` TEXT NOT NULL, `removedMessageIdsJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `spaceId` TEXT NOT NULL, PRIMARY KEY(`id`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_sessions_updatedAt` ON `chat_sessions` (`updatedAt`)")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_sessions_spaceId` ON `chat_sessions` (`spaceId`)")
    // The only table without a spaceId column besides those keyed purely by other ids, so its rows
    // are not scoped per space. provider is the key, so one row per provider.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `self_host_deleted_api_configs` (`provider` TEXT NOT NULL, `deletedAt` INTEGER NOT NULL, PRIMARY KEY(`provider`))")
    // The key (blockId, occurrenceDate) allows one row per date for each block. Every override
    // column is nullable with no default, so a row that sets only isCancelled and isChecked leaves
    // all overrides NULL. No foreign key links blockId to calendar_tasks.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `calendar_event_exceptions` (`blockId` TEXT NOT NULL, `occurrenceDate` TEXT NOT NULL, `isCancelled` INTEGER NOT NULL, `isChecked` INTEGER NOT NULL, `completedAt` INTEGER, `overrideTimestamp` INTEGER, `overrideDurationMinutes` INTEGER, `overrideText` TEXT, `overrideCategoryId` TEXT, `overrideUrl` TEXT, `overrideDescription` TEXT, `overrideIsAllDay` INTEGER, `overrideAllDayLengthInDays` INTEGER, `overrideIsAllDayReminderOn` INTEGER, `overridePersonNoteIds` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`blockId`, `occurrenceDate`))")
    // One row per pair of note and file name; inserting the same pair twice violates the key.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `media_references` (`noteId` TEXT NOT NULL, `fileName` TEXT NOT NULL, PRIMARY KEY(`noteId`, `fileName`))")
    // The key leads with noteId, so a lookup by fileName alone could not use it. This index lets
    // counting or listing the notes that use one file avoid a scan.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_media_references_fileName` ON `media_references` (`fileName`)")
    // ON DELETE CASCADE removes a note's nodes with its notes_metadata row while foreign keys are
    // on. Inserts that omit type get 'TEXT' and those that omit shape get 'RECTANGLE'. Position
    // and size are REAL, so fractional coordinates are kept.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `canvas_nodes` (`nodeId` TEXT NOT NULL, `noteId` TEXT NOT NULL, `x` REAL NOT NULL, `y` REAL NOT NULL, `width` REAL NOT NULL, `height` REAL NOT NULL, `text` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `color` TEXT, `type` TEXT NOT NULL DEFAULT 'TEXT', `shape` TEXT NOT NULL DEFAULT 'RECTANGLE', `fontFamily` TEXT, `fontWeight` INTEGER, `textColor` TEXT, `fontSize` REAL, `textAlign` TEXT, `imagePath` TEXT, PRIMARY KEY(`noteId`, `nodeId`), FOREIGN KEY(`noteId`) REFERENCES `notes_metadata`(`noteId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // The note-level cascade clears a note's edges, but fromNodeId and toNodeId have no foreign
    // key to canvas_nodes. Deleting a single node row therefore leaves edges that still name it.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `canvas_edges` (`edgeId` TEXT NOT NULL, `noteId` TEXT NOT NULL, `fromNodeId` TEXT NOT NULL, `fromSide` TEXT NOT NULL, `toNodeId` TEXT NOT NULL, `toSide` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `label` TEXT, PRIMARY KEY(`noteId`, `edgeId`), FOREIGN KEY(`noteId`) REFERENCES `notes_metadata`(`noteId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // points is stored as one TEXT value per stroke. Inserts that omit them get opacity 1,
    // usesPressure 1 and hasArrowHead 0. The key (noteId, strokeId) with cascade matches the other
    // canvas tables.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `canvas_strokes` (`strokeId` TEXT NOT NULL, `noteId` TEXT NOT NULL, `tool` TEXT NOT NULL, `x` REAL NOT NULL, `y` REAL NOT NULL, `points` TEXT NOT NULL, `width` REAL NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `color` TEXT, `opacity` REAL NOT NULL DEFAULT 1, `usesPressure` INTEGER NOT NULL DEFAULT 1, `linePattern` TEXT, `hasArrowHead` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`noteId`, `strokeId`), FOREIGN KEY(`noteId`) REFERENCES `notes_metadata`(`noteId`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // The key (entityType, entityId) keeps at most one pending row per entity, so recording a
    // second failure for the same entity needs an update or replace rather than a plain insert.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `unapplied_sync_changes` (`entityType` TEXT NOT NULL, `entityId` TEXT NOT NULL, `envelopeJson` TEXT NOT NULL, `failedOnAppVersion` TEXT NOT NULL, `failedAt` INTEGER NOT NULL, `waitsForAppUpdate` INTEGER NOT NULL, `failedAttempts` INTEGER NOT NULL, PRIMARY KEY(`entityType`, `entityId`))")
    // fileName is the key, so each file has at most one unusedSince time.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `unused_media_files` (`fileName` TEXT NOT NULL, `unusedSince` INTEGER NOT NULL, PRIMARY KEY(`fileName`))")
    // Keyed by appSpaceId. spaceRef has no unique constraint or index here, so two rows could
    // share a spaceRef and a lookup by spaceRef scans the table.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `cloud_spaces` (`appSpaceId` TEXT NOT NULL, `spaceRef` INTEGER NOT NULL, `encryptedKey` TEXT NOT NULL, `encryptedKeyNonce` TEXT NOT NULL, `lastRevisionSeen` INTEGER NOT NULL, PRIMARY KEY(`appSpaceId`))")
    // The key (spaceRef, itemId) lets one itemId appear under different spaceRef values. localId
    // is indexed but not unique, so several rows may map to the same local id.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `cloud_items` (`spaceRef` INTEGER NOT NULL, `itemId` TEXT NOT NULL, `itemType` TEXT NOT NULL, `localId` TEXT NOT NULL, `parentId` TEXT, `encryptedKey` TEXT, `encryptedKeyNonce` TEXT, `revision` INTEGER NOT NULL, `syncedUpdatedAt` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`spaceRef`, `itemId`))")
    // Lets a local id be matched to its rows without a scan, since localId is not part of the key.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cloud_items_localId` ON `cloud_items` (`localId`)")
    // blockId key with no foreign key on noteId. ratingHalfStars is a nullable INTEGER with no
    // default, so a row can exist without any rating.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `movie_blocks` (`blockId` TEXT NOT NULL, `noteId` TEXT NOT NULL, `titleKey` TEXT NOT NULL, `watchStatus` TEXT NOT NULL, `ratingHalfStars` INTEGER, `watchStateChangedAt` INTEGER NOT NULL, PRIMARY KEY(`blockId`))")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_movie_blocks_noteId` ON `movie_blocks` (`noteId`)")
    // Lets all rows for one titleKey be gathered across notes without scanning.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_movie_blocks_titleKey` ON `movie_blocks` (`titleKey`)")
    // The three-column key allows one row per combination of spaceRef, mediaId and noteId, so one
    // media item can be recorded against several notes.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `cloud_media_locks` (`spaceRef` INTEGER NOT NULL, `mediaId` TEXT NOT NULL, `noteId` TEXT NOT NULL, `encryptedKey` TEXT, `encryptedKeyNonce` TEXT, `revision` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, PRIMARY KEY(`spaceRef`, `mediaId`, `noteId`))")
    // The key order is spaceRef, mediaId, noteId, so a lookup by spaceRef and noteId could use
    // only the first key column. This index serves that pair directly.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_cloud_media_locks_spaceRef_noteId` ON `cloud_media_locks` (`spaceRef`, `noteId`)")
    // room_master_table stores the schema hash that Room reads back on later opens. It is created
    // here but is not among the tables dropAllTables removes.
    connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
    // INSERT OR REPLACE keeps a single row under this fixed id, so running it again overwrites the
    // hash instead of adding a duplicate row. The literal must stay identical to the first hash
    // passed to RoomOpenDelegate.
    connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4005e84d8d279d007f18f96680a2bb1')")
  }

  /**
   * Drops the same 25 tables that createAllTables makes. Their indices disappear with them,
   * because SQLite drops a table's indices together with the table. room_master_table is left in
   * place. IF EXISTS lets this run on a database where some tables were never created.
   */
  public override fun dropAllTables(connection: SQLiteConnection) {
    connection.execSQL("DROP TABLE IF EXISTS `spaces`")
    // notes_metadata is dropped before its child tables. When foreign keys are enabled, SQLite
    // runs an implicit DELETE on a table before dropping it, so the cascade clears note_blocks and
    // the canvas tables first, and those are then dropped empty.
    connection.execSQL("DROP TABLE IF EXISTS `notes_metadata`")
    connection.execSQL("DROP TABLE IF EXISTS `folders`")
    connection.execSQL("DROP TABLE IF EXISTS `note_blocks`")
    connection.execSQL("DROP TABLE IF EXISTS `calendar_tasks`")
    connection.execSQL("DROP TABLE IF EXISTS `image_blocks`")
    connection.execSQL("DROP TABLE IF EXISTS `document_blocks`")
    connection.execSQL("DROP TABLE IF EXISTS `bookmark_blocks`")
    connection.execSQL("DROP TABLE IF EXISTS `calendar_categories`")
    connection.execSQL("DROP TABLE IF EXISTS `property_tags`")
    connection.execSQL("DROP TABLE IF EXISTS `custom_properties`")
    connection.execSQL("DROP TABLE IF EXISTS `self_host_deleted_notes`")
    connection.execSQL("DROP TABLE IF EXISTS `chat_sessions`")
    connection.execSQL("DROP TABLE IF EXISTS `self_host_deleted_api_configs`")
    connection.execSQL("DROP TABLE IF EXISTS `calendar_event_exceptions`")
    connection.execSQL("DROP TABLE IF EXISTS `media_references`")
    connection.execSQL("DROP TABLE IF EXISTS `canvas_nodes`")
    connection.execSQL("DROP TABLE IF EXISTS `canvas_edges`")
    connection.execSQL("DROP TABLE IF EXISTS `canvas_strokes`")
    connection.execSQL("DROP TABLE IF EXISTS `unapplied_sync_changes`")
    connection.execSQL("DROP TABLE IF EXISTS `unused_media_files`")
    connection.execSQL("DROP TABLE IF EXISTS `cloud_spaces`")
    connection.execSQL("DROP TABLE IF EXISTS `cloud_items`")
    connection.execSQL("DROP TABLE IF EXISTS `movie_blocks`")
    connection.execSQL("DROP TABLE IF EXISTS `cloud_media_locks`")
  }

  /**
   * Left empty, so a new database starts with no rows in any table other than room_master_table.
   */
  public override fun onCreate(connection: SQLiteConnection) {
  }

  /**
   * Runs on each opened connection, after any creation or migration work, so the settings below
   * apply to every connection Room uses.
   */
  public override fun onOpen(connection: SQLiteConnection) {
    // SQLite leaves foreign-key enforcement off by default and the setting is per connection.
    // Without this line the CASCADE clauses on note_blocks and the canvas tables would not fire,
    // and deleting a note would leave orphaned rows.
    connection.execSQL("PRAGMA foreign_keys = ON")
    database.internalInitInvalidationTracker(connection)
  }

  /**
   * Runs before migration steps. dropFtsSyncTriggers removes Room's full-text-search sync
   * triggers, so migrations that rename or rebuild tables are not blocked by triggers pointing at
   * the old layout.
   */
  public override fun onPreMigrate(connection: SQLiteConnection) {
    dropFtsSyncTriggers(connection)
  }

  /**
   * Left empty, so nothing extra runs after migrations before the schema is validated.
   */
  public override fun onPostMigrate(connection: SQLiteConnection) {
  }

  /**
   * Checks the live schema table by table in creation order, building the expected TableInfo for
   * each and comparing it with what SQLite reports. It returns at the first mismatch, so a schema
   * with several wrong tables reports only the earliest one. A valid result is returned only after
   * all 25 tables match.
   */
  public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
    // LinkedHashMap keeps columns in declaration order, so the Expected text in a failure message
    // lists them like the CREATE statement. Map equality does not depend on order, so the check
    // itself is unaffected.
    val _columnsSpaces: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    // Column arguments are name, declared type, not-null flag, primary-key position, default text
    // and a marker saying the definition comes from the entity. Position 1 means first column of
    // the key and 0 means not in the key, so spaceId here matches PRIMARY KEY(spaceId).
    _columnsSpaces.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSpaces.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSpaces.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSpaces.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSpaces.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSpaces.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // Empty sets mean the expected table has no foreign keys and no indices. A live spaces table
    // that had gained one would compare unequal and fail validation.
    val _foreignKeysSpaces: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSpaces: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoSpaces: TableInfo = TableInfo("spaces", _columnsSpaces, _foreignKeysSpaces, _indicesSpaces)
    // read queries SQLite for the live table's columns, foreign keys and indices on this
    // connection, giving the other side of the comparison.
    val _existingSpaces: TableInfo = read(connection, "spaces")
    // TableInfo equality compares the table name, columns, foreign keys and indices together. One
    // differing attribute, such as a wrong nullability on a single column, fails the whole table.
    if (!_infoSpaces.equals(_existingSpaces)) {
      // The message names the table and entity class, then prints the expected and found TableInfo
      // one after the other, so comparing the two dumps shows which attribute differs.
      return ValidationResult(false, "spaces(com.fendato.data.local.room.entity.SpaceEntity).\n Expected:\n" + _infoSpaces + "\n Found:\n" + _existingSpaces)
    }
    // Checks 29 columns, no foreign keys, and the three indices created beside this table.
    val _columnsNotesMetadata: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsNotesMetadata.put("noteId", TableInfo.Column("noteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("folderId", TableInfo.Column("folderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("isDaily", TableInfo.Column("isDaily", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("dateString", TableInfo.Column("dateString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("snippet", TableInfo.Column("snippet", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("coverImagePath", TableInfo.Column("coverImagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("trashedAt", TableInfo.Column("trashedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("isSubNote", TableInfo.Column("isSubNote", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("showWordCount", TableInfo.Column("showWordCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("isTemplate", TableInfo.Column("isTemplate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("selfHostSyncedAt", TableInfo.Column("selfHostSyncedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // The default is compared as text, so "0" must match the DEFAULT written in the CREATE
    // statement. A migration that adds cloudSyncedAt with another default, or none, fails here.
    _columnsNotesMetadata.put("cloudSyncedAt", TableInfo.Column("cloudSyncedAt", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // The default includes the single quotes because it is the SQL literal as SQLite reports it.
    // Writing NOTE without quotes would not compare equal.
    _columnsNotesMetadata.put("kind", TableInfo.Column("kind", "TEXT", true, 0, "'NOTE'", TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("databaseId", TableInfo.Column("databaseId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("isDatabaseTemplate", TableInfo.Column("isDatabaseTemplate", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
    // These six timestamp columns are NOT NULL with no expected default, so only their name, type,
    // nullability and key position are checked.
    _columnsNotesMetadata.put("titleUpdatedAt", TableInfo.Column("titleUpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("folderUpdatedAt", TableInfo.Column("folderUpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("iconUpdatedAt", TableInfo.Column("iconUpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("favoriteUpdatedAt", TableInfo.Column("favoriteUpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("coverImageUpdatedAt", TableInfo.Column("coverImageUpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNotesMetadata.put("wordCountUpdatedAt", TableInfo.Column("wordCountUpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysNotesMetadata: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesNotesMetadata: MutableSet<TableInfo.Index> = mutableSetOf()
    // Index arguments are name, unique flag, columns in order and a sort order per column. The
    // column list order matters: (spaceId, isDaily, dateString) differs from any other ordering of
    // the same three columns.
    _indicesNotesMetadata.add(TableInfo.Index("index_notes_metadata_spaceId_isDaily_dateString", false, listOf("spaceId", "isDaily", "dateString"), listOf("ASC", "ASC", "ASC")))
    _indicesNotesMetadata.add(TableInfo.Index("index_notes_metadata_spaceId_updatedAt", false, listOf("spaceId", "updatedAt"), listOf("ASC", "ASC")))
    _indicesNotesMetadata.add(TableInfo.Index("index_notes_metadata_databaseId", false, listOf("databaseId"), listOf("ASC")))
    val _infoNotesMetadata: TableInfo = TableInfo("notes_metadata", _columnsNotesMetadata, _foreignKeysNotesMetadata, _indicesNotesMetadata)
    val _existingNotesMetadata: TableInfo = read(connection, "notes_metadata")
    if (!_infoNotesMetadata.equals(_existingNotesMetadata)) {
      return ValidationResult(false, "notes_metadata(com.fendato.data.local.room.entity.NoteMetadataEntity).\n Expected:\n" + _infoNotesMetadata + "\n Found:\n" + _existingNotesMetadata)
    }
    // The index on spaceId is expected; a folders table missing it, or carrying a different one,
    // fails the check.
    val _columnsFolders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsFolders.put("folderId", TableInfo.Column("folderId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFolders.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFolders.put("parentFolderId", TableInfo.Column("parentFolderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFolders.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFolders.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFolders.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFolders.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsFolders.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysFolders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesFolders: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesFolders.add(TableInfo.Index("index_folders_spaceId", false, listOf("spaceId"), listOf("ASC")))
    val _infoFolders: TableInfo = TableInfo("folders", _columnsFolders, _foreignKeysFolders, _indicesFolders)
    val _existingFolders: TableInfo = read(connection, "folders")
    if (!_infoFolders.equals(_existingFolders)) {
      return ValidationResult(false, "folders(com.fendato.data.local.room.entity.FolderEntity).\n Expected:\n" + _infoFolders + "\n Found:\n" + _existingFolders)
    }
    val _columnsNoteBlocks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    // blockId sits second in PRIMARY KEY(noteId, blockId), so its position is 2, even though it is
    // listed first among the columns.
    _columnsNoteBlocks.put("blockId", TableInfo.Column("blockId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
    // noteId leads the composite key, hence position 1. Swapping the positions would describe
    // PRIMARY KEY(blockId, noteId) and fail against the created table.
    _columnsNoteBlocks.put("noteId", TableInfo.Column("noteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNoteBlocks.put("displayOrder", TableInfo.Column("displayOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNoteBlocks.put("blockDataJson", TableInfo.Column("blockDataJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNoteBlocks.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsNoteBlocks.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysNoteBlocks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // ForeignKey arguments are referenced table, on-delete action, on-update action, local columns
    // and referenced columns. That makes this entry CASCADE on delete and NO ACTION on update,
    // matching the CREATE statement.
    _foreignKeysNoteBlocks.add(TableInfo.ForeignKey("notes_metadata", "CASCADE", "NO ACTION", listOf("noteId"), listOf("noteId")))
    val _indicesNoteBlocks: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoNoteBlocks: TableInfo = TableInfo("note_blocks", _columnsNoteBlocks, _foreignKeysNoteBlocks, _indicesNoteBlocks)
    val _existingNoteBlocks: TableInfo = read(connection, "note_blocks")
    if (!_infoNoteBlocks.equals(_existingNoteBlocks)) {
      return ValidationResult(false, "note_blocks(com.fendato.data.local.room.entity.NoteBlockEntity).\n Expected:\n" + _infoNoteBlocks + "\n Found:\n" + _existingNoteBlocks)
    }
    // The five defaults below must match the created table's DEFAULT text exactly, for example
    // "30" for durationMinutes and "1" for recurrenceInterval.
    val _columnsCalendarTasks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsCalendarTasks.put("blockId", TableInfo.Column("blockId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("noteId", TableInfo.Column("noteId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("text", TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("isChecked", TableInfo.Column("isChecked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("targetDate", TableInfo.Column("targetDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("reminderTimestamp", TableInfo.Column("reminderTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("categoryId", TableInfo.Column("categoryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // A column added by a migration as DEFAULT 30 matches this expectation; one added with DEFAULT
    // 60 would not.
    _columnsCalendarTasks.put("durationMinutes", TableInfo.Column("durationMinutes", "INTEGER", true, 0, "30", TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("url", TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("recurrenceFrequency", TableInfo.Column("recurrenceFrequency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("recurrenceInterval", TableInfo.Column("recurrenceInterval", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("recurrenceDaysOfWeek", TableInfo.Column("recurrenceDaysOfWeek", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("recurrenceUntil", TableInfo.Column("recurrenceUntil", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("isAllDay", TableInfo.Column("isAllDay", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("allDayLengthInDays", TableInfo.Column("allDayLengthInDays", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("isAllDayReminderOn", TableInfo.Column("isAllDayReminderOn", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarTasks.put("personNoteIds", TableInfo.Column("personNoteIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // The empty foreign-key set confirms that calendar_tasks is not meant to be tied to
    // notes_metadata by a constraint.
    val _foreignKeysCalendarTasks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCalendarTasks: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesCalendarTasks.add(TableInfo.Index("index_calendar_tasks_spaceId_targetDate", false, listOf("spaceId", "targetDate"), listOf("ASC", "ASC")))
    _indicesCalendarTasks.add(TableInfo.Index("index_calendar_tasks_noteId", false, listOf("noteId"), listOf("ASC")))
    val _infoCalendarTasks: TableInfo = TableInfo("calendar_tasks", _columnsCalendarTasks, _foreignKeysCalendarTasks, _indicesCalendarTasks)
    val _existingCalendarTasks: TableInfo = read(connection, "calendar_tasks")
    if (!_infoCalendarTasks.equals(_existingCalendarTasks)) {
      return ValidationResult(false, "calendar_tasks(com.fendato.data.local.room.entity.CalendarTaskEntity).\n Expected:\n" + _infoCalendarTasks + "\n Found:\n" + _existingCalendarTasks)
    }
    // The three block tables below follow the same check: a blockId key at position 1, no foreign
    // keys, and two expected indices each.
    val _columnsImageBlocks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsImageBlocks.put("blockId", TableInfo.Column("blockId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsImageBlocks.put("noteId", TableInfo.Column("noteId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsImageBlocks.put("localFilePath", TableInfo.Column("localFilePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsImageBlocks.put("noteCreatedAt", TableInfo.Column("noteCreatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsImageBlocks.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsImageBlocks.put("sourceUrl", TableInfo.Column("sourceUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysImageBlocks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesImageBlocks: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesImageBlocks.add(TableInfo.Index("index_image_blocks_noteId", false, listOf("noteId"), listOf("ASC")))
    _indicesImageBlocks.add(TableInfo.Index("index_image_blocks_noteCreatedAt", false, listOf("noteCreatedAt"), listOf("ASC")))
    val _infoImageBlocks: TableInfo = TableInfo("image_blocks", _columnsImageBlocks, _foreignKeysImageBlocks, _indicesImageBlocks)
    val _existingImageBlocks: TableInfo = read(connection, "image_blocks")
    if (!_infoImageBlocks.equals(_existingImageBlocks)) {
      return ValidationResult(false, "image_blocks(com.fendato.data.local.room.entity.ImageBlockEntity).\n Expected:\n" + _infoImageBlocks + "\n Found:\n" + _existingImageBlocks)
    }
    // fileSizeString is expected as TEXT, so a live column typed INTEGER would compare unequal.
    val _columnsDocumentBlocks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsDocumentBlocks.put("blockId", TableInfo.Column("blockId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDocumentBlocks.put("noteId", TableInfo.Column("noteId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDocumentBlocks.put("localFilePath", TableInfo.Column("localFilePath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDocumentBlocks.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDocumentBlocks.put("mimeType", TableInfo.Column("mimeType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDocumentBlocks.put("fileSizeString", TableInfo.Column("fileSizeString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDocumentBlocks.put("noteCreatedAt", TableInfo.Column("noteCreatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsDocumentBlocks.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysDocumentBlocks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesDocumentBlocks: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesDocumentBlocks.add(TableInfo.Index("index_document_blocks_noteId", false, listOf("noteId"), listOf("ASC")))
    _indicesDocumentBlocks.add(TableInfo.Index("index_document_blocks_noteCreatedAt", false, listOf("noteCreatedAt"), listOf("ASC")))
    val _infoDocumentBlocks: TableInfo = TableInfo("document_blocks", _columnsDocumentBlocks, _foreignKeysDocumentBlocks, _indicesDocumentBlocks)
    val _existingDocumentBlocks: TableInfo = read(connection, "document_blocks")
    if (!_infoDocumentBlocks.equals(_existingDocumentBlocks)) {
      return ValidationResult(false, "document_blocks(com.fendato.data.local.room.entity.DocumentBlockEntity).\n Expected:\n" + _infoDocumentBlocks + "\n Found:\n" + _existingDocumentBlocks)
    }
    // The expected second index is on noteUpdatedAt, not noteCreatedAt as in the image and
    // document tables.
    val _columnsBookmarkBlocks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsBookmarkBlocks.put("blockId", TableInfo.Column("blockId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsBookmarkBlocks.put("noteId", TableInfo.Column("noteId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsBookmarkBlocks.put("url", TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsBookmarkBlocks.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsBookmarkBlocks.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsBookmarkBlocks.put("previewImageUrl", TableInfo.Column("previewImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsBookmarkBlocks.put("noteUpdatedAt", TableInfo.Column("noteUpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsBookmarkBlocks.put("sourceType", TableInfo.Column("sourceType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysBookmarkBlocks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesBookmarkBlocks: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesBookmarkBlocks.add(TableInfo.Index("index_bookmark_blocks_noteId", false, listOf("noteId"), listOf("ASC")))
    _indicesBookmarkBlocks.add(TableInfo.Index("index_bookmark_blocks_noteUpdatedAt", false, listOf("noteUpdatedAt"), listOf("ASC")))
    val _infoBookmarkBlocks: TableInfo = TableInfo("bookmark_blocks", _columnsBookmarkBlocks, _foreignKeysBookmarkBlocks, _indicesBookmarkBlocks)
    val _existingBookmarkBlocks: TableInfo = read(connection, "bookmark_blocks")
    if (!_infoBookmarkBlocks.equals(_existingBookmarkBlocks)) {
      return ValidationResult(false, "bookmark_blocks(com.fendato.data.local.room.entity.BookmarkBlockEntity).\n Expected:\n" + _infoBookmarkBlocks + "\n Found:\n" + _existingBookmarkBlocks)
    }
    // Seven columns and one spaceId index, with no defaults to compare.
    val _columnsCalendarCategories: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsCalendarCategories.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarCategories.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarCategories.put("colorHex", TableInfo.Column("colorHex", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarCategories.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarCategories.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarCategories.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarCategories.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCalendarCategories: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCalendarCategories: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesCalendarCategories.add(TableInfo.Index("index_calendar_categories_spaceId", false, listOf("spaceId"), listOf("ASC")))
    val _infoCalendarCategories: TableInfo = TableInfo("calendar_categories", _columnsCalendarCategories, _foreignKeysCalendarCategories, _indicesCalendarCategories)
    val _existingCalendarCategories: TableInfo = read(connection, "calendar_categories")
    if (!_infoCalendarCategories.equals(_existingCalendarCategories)) {
      return ValidationResult(false, "calendar_categories(com.fendato.data.local.room.entity.CategoryEntity).\n Expected:\n" + _infoCalendarCategories + "\n Found:\n" + _existingCalendarCategories)
    }
    // sortOrder expects the default "0". colorName expects a nullable TEXT column.
    val _columnsPropertyTags: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsPropertyTags.put("tagId", TableInfo.Column("tagId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsPropertyTags.put("propertyKey", TableInfo.Column("propertyKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsPropertyTags.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsPropertyTags.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsPropertyTags.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsPropertyTags.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsPropertyTags.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsPropertyTags.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
    _columnsPropertyTags.put("colorName", TableInfo.Column("colorName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysPropertyTags: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesPropertyTags: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesPropertyTags.add(TableInfo.Index("index_property_tags_spaceId", false, listOf("spaceId"), listOf("ASC")))
    val _infoPropertyTags: TableInfo = TableInfo("property_tags", _columnsPropertyTags, _foreignKeysPropertyTags, _indicesPropertyTags)
    val _existingPropertyTags: TableInfo = read(connection, "property_tags")
    if (!_infoPropertyTags.equals(_existingPropertyTags)) {
      return ValidationResult(false, "property_tags(com.fendato.data.local.room.entity.PropertyTagEntity).\n Expected:\n" + _infoPropertyTags + "\n Found:\n" + _existingPropertyTags)
    }
    // Same shape as the other per-space lookup tables, with a single spaceId index.
    val _columnsCustomProperties: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsCustomProperties.put("propertyId", TableInfo.Column("propertyId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomProperties.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomProperties.put("valueType", TableInfo.Column("valueType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomProperties.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomProperties.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomProperties.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCustomProperties.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCustomProperties: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCustomProperties: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesCustomProperties.add(TableInfo.Index("index_custom_properties_spaceId", false, listOf("spaceId"), listOf("ASC")))
    val _infoCustomProperties: TableInfo = TableInfo("custom_properties", _columnsCustomProperties, _foreignKeysCustomProperties, _indicesCustomProperties)
    val _existingCustomProperties: TableInfo = read(connection, "custom_properties")
    if (!_infoCustomProperties.equals(_existingCustomProperties)) {
      return ValidationResult(false, "custom_properties(com.fendato.data.local.room.entity.CustomPropertyEntity).\n Expected:\n" + _infoCustomProperties + "\n Found:\n" + _existingCustomProperties)
    }
    // dateString is nullable here as in notes_metadata. remoteFileDeleted is a required INTEGER
    // flag.
    val _columnsSelfHostDeletedNotes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsSelfHostDeletedNotes.put("noteId", TableInfo.Column("noteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSelfHostDeletedNotes.put("isDaily", TableInfo.Column("isDaily", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSelfHostDeletedNotes.put("dateString", TableInfo.Column("dateString", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSelfHostDeletedNotes.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSelfHostDeletedNotes.put("remoteFileDeleted", TableInfo.Column("remoteFileDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSelfHostDeletedNotes.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSelfHostDeletedNotes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSelfHostDeletedNotes: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesSelfHostDeletedNotes.add(TableInfo.Index("index_self_host_deleted_notes_spaceId", false, listOf("spaceId"), listOf("ASC")))
    val _infoSelfHostDeletedNotes: TableInfo = TableInfo("self_host_deleted_notes", _columnsSelfHostDeletedNotes, _foreignKeysSelfHostDeletedNotes, _indicesSelfHostDeletedNotes)
    val _existingSelfHostDeletedNotes: TableInfo = read(connection, "self_host_deleted_notes")
    if (!_infoSelfHostDeletedNotes.equals(_existingSelfHostDeletedNotes)) {
      return ValidationResult(false, "self_host_deleted_notes(com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity).\n Expected:\n" + _infoSelfHostDeletedNotes + "\n Found:\n" + _existingSelfHostDeletedNotes)
    }
    // Both single-column indices must exist under these names.
    val _columnsChatSessions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsChatSessions.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsChatSessions.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsChatSessions.put("messagesJson", TableInfo.Column("messagesJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsChatSessions.put("removedMessageIdsJson", TableInfo.Column("removedMessageIdsJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsChatSessions.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsChatSessions.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsChatSessions.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsChatSessions.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysChatSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesChatSessions: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesChatSessions.add(TableInfo.Index("index_chat_sessions_updatedAt", false, listOf("updatedAt"), listOf("ASC")))
    _indicesChatSessions.add(TableInfo.Index("index_chat_sessions_spaceId", false, listOf("spaceId"), listOf("ASC")))
    val _infoChatSessions: TableInfo = TableInfo("chat_sessions", _columnsChatSessions, _foreignKeysChatSessions, _indicesChatSessions)
    val _existingChatSessions: TableInfo = read(connection, "chat_sessions")
    if (!_infoChatSessions.equals(_existingChatSessions)) {
      return ValidationResult(false, "chat_sessions(com.fendato.data.local.room.entity.ChatSessionEntity).\n Expected:\n" + _infoChatSessions + "\n Found:\n" + _existingChatSessions)
    }
    // Only two columns and no indices, so the live table must have exactly this key and one
    // timestamp.
    val _columnsSelfHostDeletedApiConfigs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsSelfHostDeletedApiConfigs.put("provider", TableInfo.Column("provider", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsSelfHostDeletedApiConfigs.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysSelfHostDeletedApiConfigs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesSelfHostDeletedApiConfigs: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoSelfHostDeletedApiConfigs: TableInfo = TableInfo("self_host_deleted_api_configs", _columnsSelfHostDeletedApiConfigs, _foreignKeysSelfHostDeletedApiConfigs, _indicesSelfHostDeletedApiConfigs)
    val _existingSelfHostDeletedApiConfigs: TableInfo = read(connection, "self_host_deleted_api_configs")
    if (!_infoSelfHostDeletedApiConfigs.equals(_existingSelfHostDeletedApiConfigs)) {
      return ValidationResult(false, "self_host_deleted_api_configs(com.fendato.data.local.room.entity.SelfHostDeletedApiConfigEntity).\n Expected:\n" + _infoSelfHostDeletedApiConfigs + "\n Found:\n" + _existingSelfHostDeletedApiConfigs)
    }
    // blockId at 1 and occurrenceDate at 2 match PRIMARY KEY(blockId, occurrenceDate).
    val _columnsCalendarEventExceptions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsCalendarEventExceptions.put("blockId", TableInfo.Column("blockId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("occurrenceDate", TableInfo.Column("occurrenceDate", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("isCancelled", TableInfo.Column("isCancelled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("isChecked", TableInfo.Column("isChecked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("completedAt", TableInfo.Column("completedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("overrideTimestamp", TableInfo.Column("overrideTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("overrideDurationMinutes", TableInfo.Column("overrideDurationMinutes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("overrideText", TableInfo.Column("overrideText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("overrideCategoryId", TableInfo.Column("overrideCategoryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("overrideUrl", TableInfo.Column("overrideUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("overrideDescription", TableInfo.Column("overrideDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("overrideIsAllDay", TableInfo.Column("overrideIsAllDay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("overrideAllDayLengthInDays", TableInfo.Column("overrideAllDayLengthInDays", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("overrideIsAllDayReminderOn", TableInfo.Column("overrideIsAllDayReminderOn", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("overridePersonNoteIds", TableInfo.Column("overridePersonNoteIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCalendarEventExceptions.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCalendarEventExceptions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCalendarEventExceptions: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoCalendarEventExceptions: TableInfo = TableInfo("calendar_event_exceptions", _columnsCalendarEventExceptions, _foreignKeysCalendarEventExceptions, _indicesCalendarEventExceptions)
    val _existingCalendarEventExceptions: TableInfo = read(connection, "calendar_event_exceptions")
    if (!_infoCalendarEventExceptions.equals(_existingCalendarEventExceptions)) {
      return ValidationResult(false, "calendar_event_exceptions(com.fendato.data.local.room.entity.CalendarEventExceptionEntity).\n Expected:\n" + _infoCalendarEventExceptions + "\n Found:\n" + _existingCalendarEventExceptions)
    }
    // noteId at 1 and fileName at 2 match the composite key; the separate fileName index is
    // checked as well.
    val _columnsMediaReferences: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsMediaReferences.put("noteId", TableInfo.Column("noteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsMediaReferences.put("fileName", TableInfo.Column("fileName", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysMediaReferences: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesMediaReferences: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesMediaReferences.add(TableInfo.Index("index_media_references_fileName", false, listOf("fileName"), listOf("ASC")))
    val _infoMediaReferences: TableInfo = TableInfo("media_references", _columnsMediaReferences, _foreignKeysMediaReferences, _indicesMediaReferences)
    val _existingMediaReferences: TableInfo = read(connection, "media_references")
    if (!_infoMediaReferences.equals(_existingMediaReferences)) {
      return ValidationResult(false, "media_references(com.fendato.data.local.room.entity.MediaReferenceEntity).\n Expected:\n" + _infoMediaReferences + "\n Found:\n" + _existingMediaReferences)
    }
    // nodeId is position 2 and noteId position 1, following PRIMARY KEY(noteId, nodeId). The REAL
    // columns must be reported as REAL to match.
    val _columnsCanvasNodes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsCanvasNodes.put("nodeId", TableInfo.Column("nodeId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("noteId", TableInfo.Column("noteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("x", TableInfo.Column("x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("y", TableInfo.Column("y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("width", TableInfo.Column("width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("height", TableInfo.Column("height", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("text", TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("color", TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // Both defaults include quotes, 'TEXT' and 'RECTANGLE', as the SQL literals appear in the
    // created table.
    _columnsCanvasNodes.put("type", TableInfo.Column("type", "TEXT", true, 0, "'TEXT'", TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("shape", TableInfo.Column("shape", "TEXT", true, 0, "'RECTANGLE'", TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("fontFamily", TableInfo.Column("fontFamily", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("fontWeight", TableInfo.Column("fontWeight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("textColor", TableInfo.Column("textColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("fontSize", TableInfo.Column("fontSize", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("textAlign", TableInfo.Column("textAlign", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasNodes.put("imagePath", TableInfo.Column("imagePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCanvasNodes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    // Same cascade expectation as note_blocks; losing the foreign key in a table rebuild would
    // fail here.
    _foreignKeysCanvasNodes.add(TableInfo.ForeignKey("notes_metadata", "CASCADE", "NO ACTION", listOf("noteId"), listOf("noteId")))
    val _indicesCanvasNodes: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoCanvasNodes: TableInfo = TableInfo("canvas_nodes", _columnsCanvasNodes, _foreignKeysCanvasNodes, _indicesCanvasNodes)
    val _existingCanvasNodes: TableInfo = read(connection, "canvas_nodes")
    if (!_infoCanvasNodes.equals(_existingCanvasNodes)) {
      return ValidationResult(false, "canvas_nodes(com.fendato.data.local.room.entity.CanvasNodeEntity).\n Expected:\n" + _infoCanvasNodes + "\n Found:\n" + _existingCanvasNodes)
    }
    // edgeId at 2 and noteId at 1 follow the table's composite key; only the noteId foreign key is
    // expected.
    val _columnsCanvasEdges: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsCanvasEdges.put("edgeId", TableInfo.Column("edgeId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasEdges.put("noteId", TableInfo.Column("noteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasEdges.put("fromNodeId", TableInfo.Column("fromNodeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasEdges.put("fromSide", TableInfo.Column("fromSide", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasEdges.put("toNodeId", TableInfo.Column("toNodeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasEdges.put("toSide", TableInfo.Column("toSide", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasEdges.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasEdges.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasEdges.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasEdges.put("label", TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCanvasEdges: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysCanvasEdges.add(TableInfo.ForeignKey("notes_metadata", "CASCADE", "NO ACTION", listOf("noteId"), listOf("noteId")))
    val _indicesCanvasEdges: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoCanvasEdges: TableInfo = TableInfo("canvas_edges", _columnsCanvasEdges, _foreignKeysCanvasEdges, _indicesCanvasEdges)
    val _existingCanvasEdges: TableInfo = read(connection, "canvas_edges")
    if (!_infoCanvasEdges.equals(_existingCanvasEdges)) {
      return ValidationResult(false, "canvas_edges(com.fendato.data.local.room.entity.CanvasEdgeEntity).\n Expected:\n" + _infoCanvasEdges + "\n Found:\n" + _existingCanvasEdges)
    }
    // strokeId at 2 and noteId at 1 follow the composite key.
    val _columnsCanvasStrokes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsCanvasStrokes.put("strokeId", TableInfo.Column("strokeId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("noteId", TableInfo.Column("noteId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("tool", TableInfo.Column("tool", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("x", TableInfo.Column("x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("y", TableInfo.Column("y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("points", TableInfo.Column("points", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("width", TableInfo.Column("width", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("color", TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    // The default text "1" must match the created DEFAULT 1 even though the column is REAL.
    _columnsCanvasStrokes.put("opacity", TableInfo.Column("opacity", "REAL", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("usesPressure", TableInfo.Column("usesPressure", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("linePattern", TableInfo.Column("linePattern", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCanvasStrokes.put("hasArrowHead", TableInfo.Column("hasArrowHead", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCanvasStrokes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    _foreignKeysCanvasStrokes.add(TableInfo.ForeignKey("notes_metadata", "CASCADE", "NO ACTION", listOf("noteId"), listOf("noteId")))
    val _indicesCanvasStrokes: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoCanvasStrokes: TableInfo = TableInfo("canvas_strokes", _columnsCanvasStrokes, _foreignKeysCanvasStrokes, _indicesCanvasStrokes)
    val _existingCanvasStrokes: TableInfo = read(connection, "canvas_strokes")
    if (!_infoCanvasStrokes.equals(_existingCanvasStrokes)) {
      return ValidationResult(false, "canvas_strokes(com.fendato.data.local.room.entity.CanvasStrokeEntity).\n Expected:\n" + _infoCanvasStrokes + "\n Found:\n" + _existingCanvasStrokes)
    }
    // entityType at 1 and entityId at 2 follow PRIMARY KEY(entityType, entityId).
    val _columnsUnappliedSyncChanges: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsUnappliedSyncChanges.put("entityType", TableInfo.Column("entityType", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsUnappliedSyncChanges.put("entityId", TableInfo.Column("entityId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsUnappliedSyncChanges.put("envelopeJson", TableInfo.Column("envelopeJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsUnappliedSyncChanges.put("failedOnAppVersion", TableInfo.Column("failedOnAppVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsUnappliedSyncChanges.put("failedAt", TableInfo.Column("failedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsUnappliedSyncChanges.put("waitsForAppUpdate", TableInfo.Column("waitsForAppUpdate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsUnappliedSyncChanges.put("failedAttempts", TableInfo.Column("failedAttempts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysUnappliedSyncChanges: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesUnappliedSyncChanges: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoUnappliedSyncChanges: TableInfo = TableInfo("unapplied_sync_changes", _columnsUnappliedSyncChanges, _foreignKeysUnappliedSyncChanges, _indicesUnappliedSyncChanges)
    val _existingUnappliedSyncChanges: TableInfo = read(connection, "unapplied_sync_changes")
    if (!_infoUnappliedSyncChanges.equals(_existingUnappliedSyncChanges)) {
      return ValidationResult(false, "unapplied_sync_changes(com.fendato.data.local.room.entity.UnappliedSyncChangeEntity).\n Expected:\n" + _infoUnappliedSyncChanges + "\n Found:\n" + _existingUnappliedSyncChanges)
    }
    // Two NOT NULL columns with fileName as the single-column key.
    val _columnsUnusedMediaFiles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsUnusedMediaFiles.put("fileName", TableInfo.Column("fileName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsUnusedMediaFiles.put("unusedSince", TableInfo.Column("unusedSince", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysUnusedMediaFiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesUnusedMediaFiles: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoUnusedMediaFiles: TableInfo = TableInfo("unused_media_files", _columnsUnusedMediaFiles, _foreignKeysUnusedMediaFiles, _indicesUnusedMediaFiles)
    val _existingUnusedMediaFiles: TableInfo = read(connection, "unused_media_files")
    if (!_infoUnusedMediaFiles.equals(_existingUnusedMediaFiles)) {
      return ValidationResult(false, "unused_media_files(com.fendato.data.local.room.entity.UnusedMediaFileEntity).\n Expected:\n" + _infoUnusedMediaFiles + "\n Found:\n" + _existingUnusedMediaFiles)
    }
    // spaceRef is expected as an INTEGER that is not part of the key, and no index is expected on
    // it.
    val _columnsCloudSpaces: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsCloudSpaces.put("appSpaceId", TableInfo.Column("appSpaceId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudSpaces.put("spaceRef", TableInfo.Column("spaceRef", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudSpaces.put("encryptedKey", TableInfo.Column("encryptedKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudSpaces.put("encryptedKeyNonce", TableInfo.Column("encryptedKeyNonce", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudSpaces.put("lastRevisionSeen", TableInfo.Column("lastRevisionSeen", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCloudSpaces: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCloudSpaces: MutableSet<TableInfo.Index> = mutableSetOf()
    val _infoCloudSpaces: TableInfo = TableInfo("cloud_spaces", _columnsCloudSpaces, _foreignKeysCloudSpaces, _indicesCloudSpaces)
    val _existingCloudSpaces: TableInfo = read(connection, "cloud_spaces")
    if (!_infoCloudSpaces.equals(_existingCloudSpaces)) {
      return ValidationResult(false, "cloud_spaces(com.fendato.data.local.room.entity.CloudSpaceEntity).\n Expected:\n" + _infoCloudSpaces + "\n Found:\n" + _existingCloudSpaces)
    }
    // spaceRef at 1 and itemId at 2 follow the composite key. The three nullable columns must stay
    // nullable.
    val _columnsCloudItems: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsCloudItems.put("spaceRef", TableInfo.Column("spaceRef", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudItems.put("itemId", TableInfo.Column("itemId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudItems.put("itemType", TableInfo.Column("itemType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudItems.put("localId", TableInfo.Column("localId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudItems.put("parentId", TableInfo.Column("parentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudItems.put("encryptedKey", TableInfo.Column("encryptedKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudItems.put("encryptedKeyNonce", TableInfo.Column("encryptedKeyNonce", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudItems.put("revision", TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudItems.put("syncedUpdatedAt", TableInfo.Column("syncedUpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudItems.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCloudItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCloudItems: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesCloudItems.add(TableInfo.Index("index_cloud_items_localId", false, listOf("localId"), listOf("ASC")))
    val _infoCloudItems: TableInfo = TableInfo("cloud_items", _columnsCloudItems, _foreignKeysCloudItems, _indicesCloudItems)
    val _existingCloudItems: TableInfo = read(connection, "cloud_items")
    if (!_infoCloudItems.equals(_existingCloudItems)) {
      return ValidationResult(false, "cloud_items(com.fendato.data.local.room.entity.CloudItemEntity).\n Expected:\n" + _infoCloudItems + "\n Found:\n" + _existingCloudItems)
    }
    // ratingHalfStars is the only nullable column; two indices are expected.
    val _columnsMovieBlocks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsMovieBlocks.put("blockId", TableInfo.Column("blockId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsMovieBlocks.put("noteId", TableInfo.Column("noteId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsMovieBlocks.put("titleKey", TableInfo.Column("titleKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsMovieBlocks.put("watchStatus", TableInfo.Column("watchStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsMovieBlocks.put("ratingHalfStars", TableInfo.Column("ratingHalfStars", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsMovieBlocks.put("watchStateChangedAt", TableInfo.Column("watchStateChangedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysMovieBlocks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesMovieBlocks: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesMovieBlocks.add(TableInfo.Index("index_movie_blocks_noteId", false, listOf("noteId"), listOf("ASC")))
    _indicesMovieBlocks.add(TableInfo.Index("index_movie_blocks_titleKey", false, listOf("titleKey"), listOf("ASC")))
    val _infoMovieBlocks: TableInfo = TableInfo("movie_blocks", _columnsMovieBlocks, _foreignKeysMovieBlocks, _indicesMovieBlocks)
    val _existingMovieBlocks: TableInfo = read(connection, "movie_blocks")
    if (!_infoMovieBlocks.equals(_existingMovieBlocks)) {
      return ValidationResult(false, "movie_blocks(com.fendato.data.local.room.entity.MovieBlockEntity).\n Expected:\n" + _infoMovieBlocks + "\n Found:\n" + _existingMovieBlocks)
    }
    // Positions 1, 2 and 3 on spaceRef, mediaId and noteId reproduce PRIMARY KEY(spaceRef,
    // mediaId, noteId). The index order (spaceRef, noteId) is checked too.
    val _columnsCloudMediaLocks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
    _columnsCloudMediaLocks.put("spaceRef", TableInfo.Column("spaceRef", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudMediaLocks.put("mediaId", TableInfo.Column("mediaId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudMediaLocks.put("noteId", TableInfo.Column("noteId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudMediaLocks.put("encryptedKey", TableInfo.Column("encryptedKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudMediaLocks.put("encryptedKeyNonce", TableInfo.Column("encryptedKeyNonce", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudMediaLocks.put("revision", TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    _columnsCloudMediaLocks.put("isDeleted", TableInfo.Column("isDeleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
    val _foreignKeysCloudMediaLocks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
    val _indicesCloudMediaLocks: MutableSet<TableInfo.Index> = mutableSetOf()
    _indicesCloudMediaLocks.add(TableInfo.Index("index_cloud_media_locks_spaceRef_noteId", false, listOf("spaceRef", "noteId"), listOf("ASC", "ASC")))
    val _infoCloudMediaLocks: TableInfo = TableInfo("cloud_media_locks", _columnsCloudMediaLocks, _foreignKeysCloudMediaLocks, _indicesCloudMediaLocks)
    val _existingCloudMediaLocks: TableInfo = read(connection, "cloud_media_locks")
    if (!_infoCloudMediaLocks.equals(_existingCloudMediaLocks)) {
      return ValidationResult(false, "cloud_media_locks(com.fendato.data.local.room.entity.CloudMediaLockEntity).\n Expected:\n" + _infoCloudMediaLocks + "\n Found:\n" + _existingCloudMediaLocks)
    }
    // Reached only when all 25 tables matched. The null message is used because there is nothing
    // to report.
    return ValidationResult(true, null)
  }
}

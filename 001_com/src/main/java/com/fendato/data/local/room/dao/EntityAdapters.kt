/*
 * Binds entities into INSERT, UPDATE and DELETE statements and reads query rows back into entities
 * for the DAO implementations. For a write, a DAO hands its connection to an adapter, which
 * prepares createQuery and fills it through bind. For a read, a DAO passes SQL and arguments to
 * withStatement, steps through the rows with readFirst or readAll, and builds each entity with one
 * of the read functions. Binders go by position and readers go by name, so adding a column means
 * editing the column list, the placeholders and the bind calls together, plus one named lookup in
 * the reader.
 */
package com.fendato.data.local.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.ChatSessionEntity
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.CloudMediaLockEntity
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.data.local.room.entity.UnappliedSyncChangeEntity
import com.fendato.data.local.room.entity.UnusedMediaFileEntity
import com.fendato.domain.model.PropertyValueType

/*
 * Insert, update and delete adapters shared by several DAO implementations, and the row readers
 * they use. Bind indexes follow the column lists of each query one to one; booleans are stored as
 * 1 or 0 and enums by constant name, as in the other generated files.
 */

private fun SQLiteStatement.bindTextOrNull(index: Int, value: String?) {
  // Maps a Kotlin null to SQL NULL; any other value binds as text.
  if (value == null) bindNull(index) else bindText(index, value)
}

private fun SQLiteStatement.bindLongOrNull(index: Int, value: Long?) {
  if (value == null) bindNull(index) else bindLong(index, value)
}

/**
 * true binds 1, false binds 0 and null binds NULL, so the column keeps three states.
 */
private fun SQLiteStatement.bindBooleanOrNull(index: Int, value: Boolean?) {
  bindLongOrNull(index, value?.let { if (it) 1L else 0L })
}

/**
 * Replaces a space row whose key already exists, so saving the same spaceId twice leaves one row
 * with the later values.
 */
internal class SpaceInsertAdapter : EntityInsertAdapter<SpaceEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `spaces` (`spaceId`,`displayName`,`createdAt`,`sortOrder`,`updatedAt`,`isDeleted`) VALUES (?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SpaceEntity) {
    statement.bindText(1, entity.spaceId)
    statement.bindText(2, entity.displayName)
    statement.bindLong(3, entity.createdAt)
    // sortOrder is an Int stored as a 64-bit integer; readSpaceEntity narrows it back with int.
    statement.bindLong(4, entity.sortOrder.toLong())
    statement.bindLong(5, entity.updatedAt)
    statement.bindBoolean(6, entity.isDeleted)
  }
}

/**
 * Eight columns, eight placeholders and bind indexes 1 to 8 in the same order; parentFolderId is
 * the only nullable one.
 */
internal class FolderInsertAdapter : EntityInsertAdapter<FolderEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `folders` (`folderId`,`name`,`parentFolderId`,`createdAt`,`isDeleted`,`sortOrder`,`updatedAt`,`spaceId`) VALUES (?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: FolderEntity) {
    statement.bindText(1, entity.folderId)
    statement.bindText(2, entity.name)
    statement.bindTextOrNull(3, entity.parentFolderId)
    statement.bindLong(4, entity.createdAt)
    statement.bindBoolean(5, entity.isDeleted)
    statement.bindLong(6, entity.sortOrder.toLong())
    statement.bindLong(7, entity.updatedAt)
    statement.bindText(8, entity.spaceId)
  }
}

/**
 * Stores each block's content as one JSON text column next to its order and soft-delete flag.
 */
internal class NoteBlockInsertAdapter : EntityInsertAdapter<NoteBlockEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `note_blocks` (`blockId`,`noteId`,`displayOrder`,`blockDataJson`,`updatedAt`,`isDeleted`) VALUES (?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: NoteBlockEntity) {
    statement.bindText(1, entity.blockId)
    statement.bindText(2, entity.noteId)
    statement.bindLong(3, entity.displayOrder.toLong())
    statement.bindText(4, entity.blockDataJson)
    statement.bindLong(5, entity.updatedAt)
    statement.bindBoolean(6, entity.isDeleted)
  }
}

/** Deletes by the (noteId, blockId) key. */
internal class NoteBlockDeleteAdapter : EntityDeleteOrUpdateAdapter<NoteBlockEntity>() {
  protected override fun createQuery(): String =
      "DELETE FROM `note_blocks` WHERE `noteId` = ? AND `blockId` = ?"

  /**
   * noteId binds first and blockId second, matching the WHERE clause, so only a row matching both
   * is removed.
   */
  protected override fun bind(statement: SQLiteStatement, entity: NoteBlockEntity) {
    statement.bindText(1, entity.noteId)
    statement.bindText(2, entity.blockId)
  }
}

/**
 * colorHex is bound as text exactly as given; nothing here checks its format.
 */
internal class CategoryInsertAdapter : EntityInsertAdapter<CategoryEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `calendar_categories` (`categoryId`,`name`,`colorHex`,`createdAt`,`updatedAt`,`isDeleted`,`spaceId`) VALUES (?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CategoryEntity) {
    statement.bindText(1, entity.categoryId)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.colorHex)
    statement.bindLong(4, entity.createdAt)
    statement.bindLong(5, entity.updatedAt)
    statement.bindBoolean(6, entity.isDeleted)
    statement.bindText(7, entity.spaceId)
  }
}

/**
 * Nine columns, of which colorName is the only one that may be NULL.
 */
internal class PropertyTagInsertAdapter : EntityInsertAdapter<PropertyTagEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `property_tags` (`tagId`,`propertyKey`,`name`,`createdAt`,`updatedAt`,`isDeleted`,`spaceId`,`sortOrder`,`colorName`) VALUES (?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: PropertyTagEntity) {
    statement.bindText(1, entity.tagId)
    statement.bindText(2, entity.propertyKey)
    statement.bindText(3, entity.name)
    statement.bindLong(4, entity.createdAt)
    statement.bindLong(5, entity.updatedAt)
    statement.bindBoolean(6, entity.isDeleted)
    statement.bindText(7, entity.spaceId)
    statement.bindLong(8, entity.sortOrder.toLong())
    statement.bindTextOrNull(9, entity.colorName)
  }
}

internal class CustomPropertyInsertAdapter : EntityInsertAdapter<CustomPropertyEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `custom_properties` (`propertyId`,`name`,`valueType`,`createdAt`,`updatedAt`,`isDeleted`,`spaceId`) VALUES (?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CustomPropertyEntity) {
    statement.bindText(1, entity.propertyId)
    statement.bindText(2, entity.name)
    // Renaming a PropertyValueType constant would leave stored rows that readCustomPropertyEntity
    // can no longer read.
    statement.bindText(3, entity.valueType.name)
    statement.bindLong(4, entity.createdAt)
    statement.bindLong(5, entity.updatedAt)
    statement.bindBoolean(6, entity.isDeleted)
    statement.bindText(7, entity.spaceId)
  }
}

/**
 * Binds sixteen columns in list order. completedAt and the override columns accept NULL, while
 * isCancelled, isChecked and updatedAt always hold a value.
 */
internal class CalendarEventExceptionInsertAdapter : EntityInsertAdapter<CalendarEventExceptionEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `calendar_event_exceptions` (`blockId`,`occurrenceDate`,`isCancelled`,`isChecked`,`completedAt`,`overrideTimestamp`,`overrideDurationMinutes`,`overrideText`,`overrideCategoryId`,`overrideUrl`,`overrideDescription`,`overrideIsAllDay`,`overrideAllDayLengthInDays`,`overrideIsAllDayReminderOn`,`overridePersonNoteIds`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CalendarEventExceptionEntity) {
    statement.bindText(1, entity.blockId)
    statement.bindText(2, entity.occurrenceDate)
    statement.bindBoolean(3, entity.isCancelled)
    statement.bindBoolean(4, entity.isChecked)
    statement.bindLongOrNull(5, entity.completedAt)
    statement.bindLongOrNull(6, entity.overrideTimestamp)
    // The Int? minutes and day counts widen to Long before binding; null stays NULL.
    statement.bindLongOrNull(7, entity.overrideDurationMinutes?.toLong())
    statement.bindTextOrNull(8, entity.overrideText)
    statement.bindTextOrNull(9, entity.overrideCategoryId)
    statement.bindTextOrNull(10, entity.overrideUrl)
    statement.bindTextOrNull(11, entity.overrideDescription)
    // bindBooleanOrNull keeps an unset override distinct from an explicit false.
    statement.bindBooleanOrNull(12, entity.overrideIsAllDay)
    statement.bindLongOrNull(13, entity.overrideAllDayLengthInDays?.toLong())
    statement.bindBooleanOrNull(14, entity.overrideIsAllDayReminderOn)
    statement.bindTextOrNull(15, entity.overridePersonNoteIds)
    statement.bindLong(16, entity.updatedAt)
  }
}

/**
 * Plain INSERT for the insert half of the note upsert; the update half is
 * [NoteMetadataUpdateAdapter].
 */
internal class NoteMetadataInsertAdapter : EntityInsertAdapter<NoteMetadataEntity>() {
  /**
   * With no conflict clause, a key clash makes this statement fail instead of deleting and
   * replacing the existing row.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `notes_metadata` (`noteId`,`title`,`icon`,`folderId`,`isDaily`,`dateString`,`createdAt`,`updatedAt`,`filePath`,`snippet`,`isFavorite`,`coverImagePath`,`trashedAt`,`isSubNote`,`showWordCount`,`sortOrder`,`isTemplate`,`selfHostSyncedAt`,`cloudSyncedAt`,`spaceId`,`kind`,`databaseId`,`isDatabaseTemplate`,`titleUpdatedAt`,`folderUpdatedAt`,`iconUpdatedAt`,`favoriteUpdatedAt`,`coverImageUpdatedAt`,`wordCountUpdatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Binds placeholders 1 to 29 through the helper shared with the update adapter.
   */
  protected override fun bind(statement: SQLiteStatement, entity: NoteMetadataEntity) {
    bindNoteMetadataColumns(statement, entity)
  }
}

internal class NoteMetadataUpdateAdapter : EntityDeleteOrUpdateAdapter<NoteMetadataEntity>() {
  /**
   * The SET list repeats the insert column list in the same order so that one binder serves both;
   * the WHERE placeholder is the thirtieth.
   */
  protected override fun createQuery(): String =
      "UPDATE `notes_metadata` SET `noteId` = ?,`title` = ?,`icon` = ?,`folderId` = ?,`isDaily` = ?,`dateString` = ?,`createdAt` = ?,`updatedAt` = ?,`filePath` = ?,`snippet` = ?,`isFavorite` = ?,`coverImagePath` = ?,`trashedAt` = ?,`isSubNote` = ?,`showWordCount` = ?,`sortOrder` = ?,`isTemplate` = ?,`selfHostSyncedAt` = ?,`cloudSyncedAt` = ?,`spaceId` = ?,`kind` = ?,`databaseId` = ?,`isDatabaseTemplate` = ?,`titleUpdatedAt` = ?,`folderUpdatedAt` = ?,`iconUpdatedAt` = ?,`favoriteUpdatedAt` = ?,`coverImageUpdatedAt` = ?,`wordCountUpdatedAt` = ? WHERE `noteId` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: NoteMetadataEntity) {
    bindNoteMetadataColumns(statement, entity)
    // Binds the WHERE key after the 29 SET values; noteId is also rewritten to itself in SET.
    statement.bindText(30, entity.noteId)
  }
}

/**
 * Removes the row by noteId alone; the entity's other fields are ignored.
 */
internal class NoteMetadataDeleteAdapter : EntityDeleteOrUpdateAdapter<NoteMetadataEntity>() {
  protected override fun createQuery(): String = "DELETE FROM `notes_metadata` WHERE `noteId` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: NoteMetadataEntity) {
    statement.bindText(1, entity.noteId)
  }
}

/**
 * Binds the 29 metadata columns at indexes 1 to 29, in the order shared by the INSERT column list
 * and the UPDATE SET list. Inserting, removing or moving a column means editing both SQL strings
 * and this function together, or values land in the wrong columns.
 */
private fun bindNoteMetadataColumns(statement: SQLiteStatement, entity: NoteMetadataEntity) {
  statement.bindText(1, entity.noteId)
  statement.bindText(2, entity.title)
  statement.bindTextOrNull(3, entity.icon)
  statement.bindTextOrNull(4, entity.folderId)
  statement.bindBoolean(5, entity.isDaily)
  statement.bindTextOrNull(6, entity.dateString)
  statement.bindLong(7, entity.createdAt)
  statement.bindLong(8, entity.updatedAt)
  statement.bindText(9, entity.filePath)
  statement.bindText(10, entity.snippet)
  statement.bindBoolean(11, entity.isFavorite)
  statement.bindTextOrNull(12, entity.coverImagePath)
  // trashedAt is NULL for a note outside the trash; the DAO queries tell trashed notes apart by
  // whether this column is NULL.
  statement.bindLongOrNull(13, entity.trashedAt)
  statement.bindBoolean(14, entity.isSubNote)
  statement.bindBoolean(15, entity.showWordCount)
  statement.bindLong(16, entity.sortOrder.toLong())
  statement.bindBoolean(17, entity.isTemplate)
  statement.bindLong(18, entity.selfHostSyncedAt)
  statement.bindLong(19, entity.cloudSyncedAt)
  statement.bindText(20, entity.spaceId)
  statement.bindText(21, entity.kind.name)
  statement.bindTextOrNull(22, entity.databaseId)
  statement.bindBoolean(23, entity.isDatabaseTemplate)
  statement.bindLong(24, entity.titleUpdatedAt)
  statement.bindLong(25, entity.folderUpdatedAt)
  statement.bindLong(26, entity.iconUpdatedAt)
  statement.bindLong(27, entity.favoriteUpdatedAt)
  statement.bindLong(28, entity.coverImageUpdatedAt)
  statement.bindLong(29, entity.wordCountUpdatedAt)
}

/**
 * Replaces an existing row with the same key, so the later deletedAt and remoteFileDeleted win.
 */
internal class SelfHostDeletedNoteInsertAdapter : EntityInsertAdapter<SelfHostDeletedNoteEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `self_host_deleted_notes` (`noteId`,`isDaily`,`dateString`,`deletedAt`,`remoteFileDeleted`,`spaceId`) VALUES (?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SelfHostDeletedNoteEntity) {
    statement.bindText(1, entity.noteId)
    statement.bindBoolean(2, entity.isDaily)
    statement.bindTextOrNull(3, entity.dateString)
    statement.bindLong(4, entity.deletedAt)
    statement.bindBoolean(5, entity.remoteFileDeleted)
    statement.bindText(6, entity.spaceId)
  }
}

/**
 * Stores messages and removed message ids as JSON text; this adapter writes the strings as given
 * and never parses them.
 */
internal class ChatSessionInsertAdapter : EntityInsertAdapter<ChatSessionEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `chat_sessions` (`id`,`title`,`messagesJson`,`removedMessageIdsJson`,`createdAt`,`updatedAt`,`isDeleted`,`spaceId`) VALUES (?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ChatSessionEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.title)
    statement.bindText(3, entity.messagesJson)
    statement.bindText(4, entity.removedMessageIdsJson)
    statement.bindLong(5, entity.createdAt)
    statement.bindLong(6, entity.updatedAt)
    statement.bindBoolean(7, entity.isDeleted)
    statement.bindText(8, entity.spaceId)
  }
}

/**
 * spaceRef is a Long, unlike the text spaceId of the other tables; the key and nonce columns
 * accept NULL.
 */
internal class CloudMediaLockInsertAdapter : EntityInsertAdapter<CloudMediaLockEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `cloud_media_locks` (`spaceRef`,`mediaId`,`noteId`,`encryptedKey`,`encryptedKeyNonce`,`revision`,`isDeleted`) VALUES (?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CloudMediaLockEntity) {
    statement.bindLong(1, entity.spaceRef)
    statement.bindText(2, entity.mediaId)
    statement.bindText(3, entity.noteId)
    statement.bindTextOrNull(4, entity.encryptedKey)
    statement.bindTextOrNull(5, entity.encryptedKeyNonce)
    statement.bindLong(6, entity.revision)
    statement.bindBoolean(7, entity.isDeleted)
  }
}

internal class UnusedMediaFileInsertAdapter : EntityInsertAdapter<UnusedMediaFileEntity>() {
  /**
   * OR IGNORE leaves an existing conflicting row untouched, so a file already listed keeps its
   * first unusedSince instead of taking the new one.
   */
  protected override fun createQuery(): String =
      "INSERT OR IGNORE INTO `unused_media_files` (`fileName`,`unusedSince`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: UnusedMediaFileEntity) {
    statement.bindText(1, entity.fileName)
    statement.bindLong(2, entity.unusedSince)
  }
}

/**
 * A repeat failure under the same key replaces the row, so failedAttempts and failedAt hold
 * whatever the caller passes; nothing here adds to the count.
 */
internal class UnappliedSyncChangeInsertAdapter : EntityInsertAdapter<UnappliedSyncChangeEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `unapplied_sync_changes` (`entityType`,`entityId`,`envelopeJson`,`failedOnAppVersion`,`failedAt`,`waitsForAppUpdate`,`failedAttempts`) VALUES (?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: UnappliedSyncChangeEntity) {
    statement.bindText(1, entity.entityType)
    statement.bindText(2, entity.entityId)
    statement.bindText(3, entity.envelopeJson)
    statement.bindText(4, entity.failedOnAppVersion)
    statement.bindLong(5, entity.failedAt)
    statement.bindBoolean(6, entity.waitsForAppUpdate)
    statement.bindLong(7, entity.failedAttempts.toLong())
  }
}

// Row readers. Columns are looked up by name, so SELECT * column order does not matter, and a
// missing column throws before any value is read.

private fun SQLiteStatement.text(name: String): String = getText(getColumnIndexOrThrow(this, name))

/**
 * isNull is checked first, so a NULL column yields Kotlin null rather than a text value.
 */
private fun SQLiteStatement.textOrNull(name: String): String? =
    getColumnIndexOrThrow(this, name).let { if (isNull(it)) null else getText(it) }

private fun SQLiteStatement.long(name: String): Long = getLong(getColumnIndexOrThrow(this, name))

/**
 * Uses the same NULL check as textOrNull, for nullable timestamps such as trashedAt.
 */
private fun SQLiteStatement.longOrNull(name: String): Long? =
    getColumnIndexOrThrow(this, name).let { if (isNull(it)) null else getLong(it) }

/**
 * Long.toInt keeps the low 32 bits, so a stored value outside the Int range comes back wrapped
 * instead of raising an error.
 */
private fun SQLiteStatement.int(name: String): Int = long(name).toInt()

// Any nonzero value reads as true.
private fun SQLiteStatement.boolean(name: String): Boolean = long(name) != 0L

/**
 * Arguments are positional and must follow the NoteMetadataEntity constructor order, which matches
 * the bind order in bindNoteMetadataColumns. Each column is found by name, so the SELECT may list
 * columns in any order but must include all 29.
 */
internal fun readNoteMetadataEntity(stmt: SQLiteStatement): NoteMetadataEntity = NoteMetadataEntity(
    stmt.text("noteId"), stmt.text("title"), stmt.textOrNull("icon"), stmt.textOrNull("folderId"),
    stmt.boolean("isDaily"), stmt.textOrNull("dateString"), stmt.long("createdAt"),
    stmt.long("updatedAt"), stmt.text("filePath"), stmt.text("snippet"), stmt.boolean("isFavorite"),
    stmt.textOrNull("coverImagePath"), stmt.longOrNull("trashedAt"), stmt.boolean("isSubNote"),
    stmt.boolean("showWordCount"), stmt.int("sortOrder"), stmt.boolean("isTemplate"),
    stmt.long("selfHostSyncedAt"), stmt.long("cloudSyncedAt"), stmt.text("spaceId"),
    // An unknown stored name throws IllegalArgumentException, as in the other generated readers.
    NoteKind.valueOf(stmt.text("kind")), stmt.textOrNull("databaseId"),
    stmt.boolean("isDatabaseTemplate"), stmt.long("titleUpdatedAt"), stmt.long("folderUpdatedAt"),
    stmt.long("iconUpdatedAt"), stmt.long("favoriteUpdatedAt"), stmt.long("coverImageUpdatedAt"),
    stmt.long("wordCountUpdatedAt"),
)

/**
 * Soft-deleted blocks are read as well; filtering on isDeleted is left to the query.
 */
internal fun readNoteBlockEntity(stmt: SQLiteStatement): NoteBlockEntity = NoteBlockEntity(
    stmt.text("blockId"), stmt.text("noteId"), stmt.int("displayOrder"), stmt.text("blockDataJson"),
    stmt.long("updatedAt"), stmt.boolean("isDeleted"),
)

/**
 * sortOrder comes back through int, the inverse of the toLong in SpaceInsertAdapter.
 */
internal fun readSpaceEntity(stmt: SQLiteStatement): SpaceEntity = SpaceEntity(
    stmt.text("spaceId"), stmt.text("displayName"), stmt.long("createdAt"), stmt.int("sortOrder"),
    stmt.long("updatedAt"), stmt.boolean("isDeleted"),
)

internal fun readCategoryEntity(stmt: SQLiteStatement): CategoryEntity = CategoryEntity(
    stmt.text("categoryId"), stmt.text("name"), stmt.text("colorHex"), stmt.long("createdAt"),
    stmt.long("updatedAt"), stmt.boolean("isDeleted"), stmt.text("spaceId"),
)

/**
 * sortOrder is read through int, and colorName is the only nullable column.
 */
internal fun readPropertyTagEntity(stmt: SQLiteStatement): PropertyTagEntity = PropertyTagEntity(
    stmt.text("tagId"), stmt.text("propertyKey"), stmt.text("name"), stmt.long("createdAt"),
    stmt.long("updatedAt"), stmt.boolean("isDeleted"), stmt.text("spaceId"), stmt.int("sortOrder"),
    stmt.textOrNull("colorName"),
)

/**
 * valueOf throws IllegalArgumentException when the stored valueType matches no PropertyValueType
 * constant, and that failure ends the whole read.
 */
internal fun readCustomPropertyEntity(stmt: SQLiteStatement): CustomPropertyEntity = CustomPropertyEntity(
    stmt.text("propertyId"), stmt.text("name"), PropertyValueType.valueOf(stmt.text("valueType")),
    stmt.long("createdAt"), stmt.long("updatedAt"), stmt.boolean("isDeleted"), stmt.text("spaceId"),
)

/**
 * dateString may be NULL, matching the nullable bind at index 3 of its insert adapter.
 */
internal fun readSelfHostDeletedNoteEntity(stmt: SQLiteStatement): SelfHostDeletedNoteEntity =
    SelfHostDeletedNoteEntity(
        stmt.text("noteId"), stmt.boolean("isDaily"), stmt.textOrNull("dateString"),
        stmt.long("deletedAt"), stmt.boolean("remoteFileDeleted"), stmt.text("spaceId"),
    )

internal fun readChatSessionEntity(stmt: SQLiteStatement): ChatSessionEntity = ChatSessionEntity(
    stmt.text("id"), stmt.text("title"), stmt.text("messagesJson"), stmt.text("removedMessageIdsJson"),
    stmt.long("createdAt"), stmt.long("updatedAt"), stmt.boolean("isDeleted"), stmt.text("spaceId"),
)

/**
 * encryptedKey and encryptedKeyNonce come back as null when stored as NULL; revision is read as a
 * plain Long.
 */
internal fun readCloudMediaLockEntity(stmt: SQLiteStatement): CloudMediaLockEntity = CloudMediaLockEntity(
    stmt.long("spaceRef"), stmt.text("mediaId"), stmt.text("noteId"), stmt.textOrNull("encryptedKey"),
    stmt.textOrNull("encryptedKeyNonce"), stmt.long("revision"), stmt.boolean("isDeleted"),
)

/**
 * Builds a cloud item from ten named columns, of which parentId and both key fields may be null.
 */
internal fun readCloudItemEntity(stmt: SQLiteStatement): CloudItemEntity = CloudItemEntity(
    stmt.long("spaceRef"), stmt.text("itemId"), stmt.text("itemType"), stmt.text("localId"),
    stmt.textOrNull("parentId"), stmt.textOrNull("encryptedKey"), stmt.textOrNull("encryptedKeyNonce"),
    stmt.long("revision"), stmt.long("syncedUpdatedAt"), stmt.boolean("isDeleted"),
)

internal fun readUnusedMediaFileEntity(stmt: SQLiteStatement): UnusedMediaFileEntity =
    UnusedMediaFileEntity(stmt.text("fileName"), stmt.long("unusedSince"))

/**
 * failedAttempts goes through int, so it narrows from the stored 64-bit value.
 */
internal fun readUnappliedSyncChangeEntity(stmt: SQLiteStatement): UnappliedSyncChangeEntity =
    UnappliedSyncChangeEntity(
        stmt.text("entityType"), stmt.text("entityId"), stmt.text("envelopeJson"),
        stmt.text("failedOnAppVersion"), stmt.long("failedAt"), stmt.boolean("waitsForAppUpdate"),
        stmt.int("failedAttempts"),
    )

/**
 * Prepares [sql], binds the arguments in order (String, Long, Int or Boolean; a List binds one
 * value per element, for an IN list), and closes the statement after [block].
 */
internal fun <R> SQLiteConnection.withStatement(sql: String, vararg args: Any, block: (SQLiteStatement) -> R): R {
  // The statement is prepared before the try, so a failed prepare leaves nothing to close.
  val _stmt: SQLiteStatement = prepare(sql)
  try {
    // SQLite bind indexes start at 1.
    var _argIndex = 1
    fun bindOne(value: Any?) {
      // null and any other type, such as Double or ByteArray, reach the else branch and throw, so
      // a nullable argument cannot be bound through this helper.
      when (value) {
        is String -> _stmt.bindText(_argIndex, value)
        is Long -> _stmt.bindLong(_argIndex, value)
        is Int -> _stmt.bindLong(_argIndex, value.toLong())
        is Boolean -> _stmt.bindBoolean(_argIndex, value)
        else -> throw IllegalArgumentException("Cannot bind $value")
      }
      // The index advances after every bound value, so list elements and plain arguments share one
      // running index; for a String followed by a two-element list, the indexes run 1, 2, 3.
      _argIndex++
    }
    for (arg in args) {
      // A List is flattened one level, which pairs with placeholdersFor writing one ? per element.
      if (arg is List<*>) arg.forEach { bindOne(it) } else bindOne(arg)
    }
    // block's result is returned before the finally closes the statement, so block must read
    // everything it needs first, as readAll and readFirst do.
    return block(_stmt)
  } finally {
    // Closes the statement whether block returns or throws.
    _stmt.close()
  }
}

/** Every row of [stmt], read with [read]. */
internal fun <T> readAll(stmt: SQLiteStatement, read: (SQLiteStatement) -> T): List<T> {
  // An empty result gives an empty list, never null.
  val _result: MutableList<T> = mutableListOf()
  // step returns false once no rows remain; each call moves read on to the next row.
  while (stmt.step()) {
    _result.add(read(stmt))
  }
  return _result
}

/** The first row of [stmt], or null when there is none. */
internal fun <T> readFirst(stmt: SQLiteStatement, read: (SQLiteStatement) -> T): T? =
    if (stmt.step()) read(stmt) else null

/** "?,?,?" with one placeholder per element of [values], for an IN list. */
internal fun placeholdersFor(values: List<*>): String = buildString {
  // Writes the question marks separated by commas. An empty list gives an empty string, leaving IN
  // () in the query, which SQLite treats as matching no rows.
  androidx.room.util.appendPlaceholders(this, values.size)
}

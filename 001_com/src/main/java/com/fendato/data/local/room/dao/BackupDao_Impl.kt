/*
 * Implements BackupDao on a Room database with hand-bound SQLite statements. It has batch INSERT
 * OR REPLACE writers, readers that rebuild entity objects from rows, and DELETE or UPDATE
 * statements. Those statements prune rows by space, trash state or isDeleted flag, or because the
 * row's parent note or block row is gone. Each method runs in performSuspending: writes use a
 * writable connection in their own transaction, and reads use a read-only one without a
 * transaction. The adapters built once in init serve every later call. The orphan deletes only
 * match parents that are already removed, so the caller's call order decides what one pass
 * removes.
 */
package com.fendato.data.local.room.dao

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasNodeShape
import com.fendato.data.local.room.entity.CanvasNodeType
import com.fendato.data.local.room.entity.CanvasSide
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.PropertyTagEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.model.PropertyValueType
import kotlin.reflect.KClass

/**
 * Holds only the database and the adapters assigned once in init. No field changes after
 * construction, so every call works from the same fixed SQL texts and bind orders.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
@StabilityInferred(parameters = 0)
public class BackupDao_Impl(
  __db: RoomDatabase,
) : BackupDao {
  /**
   * Source of the connections that performSuspending lends to each method. Every statement
   * prepared in the query methods below is closed before that method returns.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfSpaceEntity: EntityInsertAdapter<SpaceEntity>

  /**
   * Used by insertNotes. The object built in init keeps the 29-column notes_metadata insert and
   * its bind order together.
   */
  private val __insertAdapterOfNoteMetadataEntity: EntityInsertAdapter<NoteMetadataEntity>

  private val __insertAdapterOfFolderEntity: EntityInsertAdapter<FolderEntity>

  private val __insertAdapterOfNoteBlockEntity: EntityInsertAdapter<NoteBlockEntity>

  private val __insertAdapterOfCategoryEntity: EntityInsertAdapter<CategoryEntity>

  private val __insertAdapterOfPropertyTagEntity: EntityInsertAdapter<PropertyTagEntity>

  private val __insertAdapterOfCustomPropertyEntity: EntityInsertAdapter<CustomPropertyEntity>

  private val __insertAdapterOfCalendarEventExceptionEntity: EntityInsertAdapter<CalendarEventExceptionEntity>

  private val __insertAdapterOfCanvasNodeEntity: EntityInsertAdapter<CanvasNodeEntity>

  private val __insertAdapterOfCanvasEdgeEntity: EntityInsertAdapter<CanvasEdgeEntity>

  private val __insertAdapterOfCanvasStrokeEntity: EntityInsertAdapter<CanvasStrokeEntity>

  /**
   * Used only by deleteBlocks.
   */
  private val __deleteAdapterOfNoteBlockEntity: EntityDeleteOrUpdateAdapter<NoteBlockEntity>

  /**
   * Runs once per DAO instance and assigns every adapter field, so all SQL text is fixed before
   * any method can run. The inline objects below carry their own createQuery and bind; the other
   * fields get instances of the named adapter classes.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfSpaceEntity = SpaceInsertAdapter()
    // Writes NoteMetadataEntity rows. With INSERT OR REPLACE, a row that clashes with an existing
    // row's unique key replaces that whole row. Every column, including the per-field update
    // stamps, takes the incoming value; nothing is merged.
    this.__insertAdapterOfNoteMetadataEntity = object : EntityInsertAdapter<NoteMetadataEntity>() {
      // The column list and the placeholder list both have 29 entries, and their order defines the
      // indexes used in bind. Inserting a column in the middle shifts every later index in bind by
      // one.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `notes_metadata` (`noteId`,`title`,`icon`,`folderId`,`isDaily`,`dateString`,`createdAt`,`updatedAt`,`filePath`,`snippet`,`isFavorite`,`coverImagePath`,`trashedAt`,`isSubNote`,`showWordCount`,`sortOrder`,`isTemplate`,`selfHostSyncedAt`,`cloudSyncedAt`,`spaceId`,`kind`,`databaseId`,`isDatabaseTemplate`,`titleUpdatedAt`,`folderUpdatedAt`,`iconUpdatedAt`,`favoriteUpdatedAt`,`coverImageUpdatedAt`,`wordCountUpdatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds by 1-based position in the order of createQuery: index 3 is icon and index 29 is
      // wordCountUpdatedAt. A value bound at the wrong index would be stored under a different
      // column.
      protected override fun bind(statement: SQLiteStatement, entity: NoteMetadataEntity) {
        // noteId and title are non-null in the entity, so they are bound as text with no null
        // branch.
        statement.bindText(1, entity.noteId)
        statement.bindText(2, entity.title)
        // Each nullable field takes this shape: null becomes SQL NULL through bindNull, and any
        // other value is bound at the same index with its type's bind call.
        val _tmpIcon: String? = entity.icon
        if (_tmpIcon == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpIcon)
        }
        val _tmpFolderId: String? = entity.folderId
        if (_tmpFolderId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpFolderId)
        }
        // Booleans are stored as integers, true as 1 and false as 0. getNotesInSpace reads them
        // back with a != 0 test.
        val _tmp: Int = if (entity.isDaily) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmpDateString: String? = entity.dateString
        if (_tmpDateString == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDateString)
        }
        // Timestamps are non-null Longs and are bound unchanged; this adapter converts no units.
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.updatedAt)
        statement.bindText(9, entity.filePath)
        statement.bindText(10, entity.snippet)
        val _tmp_1: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
        val _tmpCoverImagePath: String? = entity.coverImagePath
        if (_tmpCoverImagePath == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCoverImagePath)
        }
        // trashedAt is the only nullable Long here. deleteNotesOutsideSpacesOrInTrash deletes
        // every row where it is not NULL, so any value, even 0, marks the note for removal there.
        val _tmpTrashedAt: Long? = entity.trashedAt
        if (_tmpTrashedAt == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpTrashedAt)
        }
        val _tmp_2: Int = if (entity.isSubNote) 1 else 0
        statement.bindLong(14, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.showWordCount) 1 else 0
        statement.bindLong(15, _tmp_3.toLong())
        // sortOrder is an Int widened to Long for binding; getNotesInSpace narrows it back with
        // toInt.
        statement.bindLong(16, entity.sortOrder.toLong())
        val _tmp_4: Int = if (entity.isTemplate) 1 else 0
        statement.bindLong(17, _tmp_4.toLong())
        // Both sync stamps are non-null, so every written row holds a number for each, never NULL.
        statement.bindLong(18, entity.selfHostSyncedAt)
        statement.bindLong(19, entity.cloudSyncedAt)
        statement.bindText(20, entity.spaceId)
        // kind is stored as the enum constant's name. __NoteKind_stringToEnum must accept every
        // string this mapper can produce, or getNotesInSpace throws when it reads the row.
        statement.bindText(21, __NoteKind_enumToString(entity.kind))
        val _tmpDatabaseId: String? = entity.databaseId
        if (_tmpDatabaseId == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmpDatabaseId)
        }
        val _tmp_5: Int = if (entity.isDatabaseTemplate) 1 else 0
        statement.bindLong(23, _tmp_5.toLong())
        // The six per-field update stamps fill indexes 24 to 29, in the same order as their
        // columns in createQuery.
        statement.bindLong(24, entity.titleUpdatedAt)
        statement.bindLong(25, entity.folderUpdatedAt)
        statement.bindLong(26, entity.iconUpdatedAt)
        statement.bindLong(27, entity.favoriteUpdatedAt)
        statement.bindLong(28, entity.coverImageUpdatedAt)
        statement.bindLong(29, entity.wordCountUpdatedAt)
      }
    }
    this.__insertAdapterOfFolderEntity = FolderInsertAdapter()
    this.__insertAdapterOfNoteBlockEntity = NoteBlockInsertAdapter()
    this.__insertAdapterOfCategoryEntity = CategoryInsertAdapter()
    this.__insertAdapterOfPropertyTagEntity = PropertyTagInsertAdapter()
    // Writes CustomPropertyEntity rows with replace-on-conflict; its seven columns map to seven
    // placeholders in createQuery order.
    this.__insertAdapterOfCustomPropertyEntity = object :
        EntityInsertAdapter<CustomPropertyEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `custom_properties` (`propertyId`,`name`,`valueType`,`createdAt`,`updatedAt`,`isDeleted`,`spaceId`) VALUES (?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CustomPropertyEntity) {
        statement.bindText(1, entity.propertyId)
        statement.bindText(2, entity.name)
        // valueType is stored as its constant name, e.g. PropertyValueType.SINGLE_CHOICE becomes
        // the text SINGLE_CHOICE. No query in this class reads the column back.
        statement.bindText(3, __PropertyValueType_enumToString(entity.valueType))
        statement.bindLong(4, entity.createdAt)
        statement.bindLong(5, entity.updatedAt)
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        // spaceId is bound last; it is the column deleteCustomPropertiesOutsideSpacesOrDeleted
        // tests.
        statement.bindText(7, entity.spaceId)
      }
    }
    this.__insertAdapterOfCalendarEventExceptionEntity = CalendarEventExceptionInsertAdapter()
    // Writes CanvasNodeEntity rows with 19 columns, so a node's geometry, style and font settings
    // all live in one row.
    this.__insertAdapterOfCanvasNodeEntity = object : EntityInsertAdapter<CanvasNodeEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `canvas_nodes` (`nodeId`,`noteId`,`x`,`y`,`width`,`height`,`text`,`createdAt`,`updatedAt`,`isDeleted`,`color`,`type`,`shape`,`fontFamily`,`fontWeight`,`textColor`,`fontSize`,`textAlign`,`imagePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CanvasNodeEntity) {
        statement.bindText(1, entity.nodeId)
        statement.bindText(2, entity.noteId)
        // Float coordinates and sizes are widened to Double for bindDouble, so the stored REAL
        // holds the float's exact value. For example, 0.1f is stored as 0.10000000149011612.
        statement.bindDouble(3, entity.x.toDouble())
        statement.bindDouble(4, entity.y.toDouble())
        statement.bindDouble(5, entity.width.toDouble())
        statement.bindDouble(6, entity.height.toDouble())
        statement.bindText(7, entity.text)
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
        // Soft-deleted nodes stay in the table until deleteCanvasNodesThatAreDeletedOrHaveNoNote
        // removes the rows where this is 1.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmpColor: String? = entity.color
        if (_tmpColor == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpColor)
        }
        // type and shape are non-null enums, each stored by name through its own mapper.
        statement.bindText(12, __CanvasNodeType_enumToString(entity.type))
        statement.bindText(13, __CanvasNodeShape_enumToString(entity.shape))
        val _tmpFontFamily: String? = entity.fontFamily
        if (_tmpFontFamily == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpFontFamily)
        }
        // fontWeight is a nullable Int: a value is widened to Long and bound with bindLong, and
        // null becomes SQL NULL.
        val _tmpFontWeight: Int? = entity.fontWeight
        if (_tmpFontWeight == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmpFontWeight.toLong())
        }
        val _tmpTextColor: String? = entity.textColor
        if (_tmpTextColor == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpTextColor)
        }
        // fontSize gets the same Float-to-Double widening as the coordinates, with null bound as
        // SQL NULL.
        val _tmpFontSize: Float? = entity.fontSize
        if (_tmpFontSize == null) {
          statement.bindNull(17)
        } else {
          statement.bindDouble(17, _tmpFontSize.toDouble())
        }
        val _tmpTextAlign: String? = entity.textAlign
        if (_tmpTextAlign == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpTextAlign)
        }
        val _tmpImagePath: String? = entity.imagePath
        if (_tmpImagePath == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpImagePath)
        }
      }
    }
    // Writes CanvasEdgeEntity rows. Each edge stores its note id, two node ids and a side for each
    // end.
    this.__insertAdapterOfCanvasEdgeEntity = object : EntityInsertAdapter<CanvasEdgeEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `canvas_edges` (`edgeId`,`noteId`,`fromNodeId`,`fromSide`,`toNodeId`,`toSide`,`createdAt`,`updatedAt`,`isDeleted`,`label`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CanvasEdgeEntity) {
        statement.bindText(1, entity.edgeId)
        statement.bindText(2, entity.noteId)
        statement.bindText(3, entity.fromNodeId)
        // Both ends go through __CanvasSide_enumToString, so fromSide at index 4 and toSide at
        // index 6 use the same text, e.g. CanvasSide.LEFT becomes LEFT.
        statement.bindText(4, __CanvasSide_enumToString(entity.fromSide))
        statement.bindText(5, entity.toNodeId)
        statement.bindText(6, __CanvasSide_enumToString(entity.toSide))
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.updatedAt)
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        // label is the only nullable column of an edge.
        val _tmpLabel: String? = entity.label
        if (_tmpLabel == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpLabel)
        }
      }
    }
    // Writes CanvasStrokeEntity rows with 15 columns.
    this.__insertAdapterOfCanvasStrokeEntity = object : EntityInsertAdapter<CanvasStrokeEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `canvas_strokes` (`strokeId`,`noteId`,`tool`,`x`,`y`,`points`,`width`,`createdAt`,`updatedAt`,`isDeleted`,`color`,`opacity`,`usesPressure`,`linePattern`,`hasArrowHead`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CanvasStrokeEntity) {
        statement.bindText(1, entity.strokeId)
        statement.bindText(2, entity.noteId)
        statement.bindText(3, __CanvasStrokeTool_enumToString(entity.tool))
        statement.bindDouble(4, entity.x.toDouble())
        statement.bindDouble(5, entity.y.toDouble())
        // points is stored exactly as the text the entity holds; this adapter neither parses nor
        // checks it.
        statement.bindText(6, entity.points)
        statement.bindDouble(7, entity.width.toDouble())
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        val _tmpColor: String? = entity.color
        if (_tmpColor == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpColor)
        }
        // opacity is a non-null Float widened to Double, unlike the nullable color bound just
        // before it.
        statement.bindDouble(12, entity.opacity.toDouble())
        val _tmp_1: Int = if (entity.usesPressure) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        val _tmpLinePattern: String? = entity.linePattern
        if (_tmpLinePattern == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpLinePattern)
        }
        // hasArrowHead is the third Boolean column of the stroke row, stored as 1 or 0 like
        // isDeleted and usesPressure.
        val _tmp_2: Int = if (entity.hasArrowHead) 1 else 0
        statement.bindLong(15, _tmp_2.toLong())
      }
    }
    // Assigned last. No adapter is used before init finishes, so the order of these assignments
    // has no effect.
    this.__deleteAdapterOfNoteBlockEntity = NoteBlockDeleteAdapter()
  }

  /**
   * Inserts the whole list in one transaction on a writable connection (readOnly false,
   * inTransaction true). An exception on any row rolls back the rows already written in this call,
   * and an empty list writes nothing.
   */
  public override suspend fun insertSpaces(spaces: List<SpaceEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSpaceEntity.insert(_connection, spaces)
  }

  /**
   * Notes are written with replace-on-conflict, so restoring a note that already exists overwrites
   * its stored row with the incoming values.
   */
  public override suspend fun insertNotes(notes: List<NoteMetadataEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNoteMetadataEntity.insert(_connection, notes)
  }

  public override suspend fun insertFolders(folders: List<FolderEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfFolderEntity.insert(_connection, folders)
  }

  /**
   * Blocks take the same batch path; whether an incoming block replaces a stored one depends on
   * the unique key of note_blocks.
   */
  public override suspend fun insertBlocks(blocks: List<NoteBlockEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfNoteBlockEntity.insert(_connection, blocks)
  }

  public override suspend fun insertCategories(categories: List<CategoryEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCategoryEntity.insert(_connection, categories)
  }

  public override suspend fun insertPropertyTags(tags: List<PropertyTagEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPropertyTagEntity.insert(_connection, tags)
  }

  public override suspend fun insertCustomProperties(properties: List<CustomPropertyEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCustomPropertyEntity.insert(_connection, properties)
  }

  public override suspend fun insertCalendarEventExceptions(exceptions: List<CalendarEventExceptionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCalendarEventExceptionEntity.insert(_connection, exceptions)
  }

  public override suspend fun insertCanvasNodes(nodes: List<CanvasNodeEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCanvasNodeEntity.insert(_connection, nodes)
  }

  public override suspend fun insertCanvasEdges(edges: List<CanvasEdgeEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCanvasEdgeEntity.insert(_connection, edges)
  }

  public override suspend fun insertCanvasStrokes(strokes: List<CanvasStrokeEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCanvasStrokeEntity.insert(_connection, strokes)
  }

  /**
   * handleMultiple applies the delete statement to each block in turn, inside this call's
   * transaction. A block that matches no row changes nothing.
   */
  public override suspend fun deleteBlocks(blocks: List<NoteBlockEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfNoteBlockEntity.handleMultiple(_connection, blocks)
  }

  /**
   * Returns every note row of one space, trashed notes included, because the WHERE tests spaceId
   * alone. An unknown spaceId yields an empty list.
   */
  public override suspend fun getNotesInSpace(spaceId: String): List<NoteMetadataEntity> {
    val _sql: String = "SELECT * FROM notes_metadata WHERE spaceId = ?"
    // readOnly true and inTransaction false: the query runs on a read connection without opening a
    // transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        // SELECT * fixes no column order, so each index is looked up by name once, before the
        // loop. A missing column throws here, before any row is read.
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfFolderId: Int = getColumnIndexOrThrow(_stmt, "folderId")
        val _columnIndexOfIsDaily: Int = getColumnIndexOrThrow(_stmt, "isDaily")
        val _columnIndexOfDateString: Int = getColumnIndexOrThrow(_stmt, "dateString")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _columnIndexOfSnippet: Int = getColumnIndexOrThrow(_stmt, "snippet")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfCoverImagePath: Int = getColumnIndexOrThrow(_stmt, "coverImagePath")
        val _columnIndexOfTrashedAt: Int = getColumnIndexOrThrow(_stmt, "trashedAt")
        val _columnIndexOfIsSubNote: Int = getColumnIndexOrThrow(_stmt, "isSubNote")
        val _columnIndexOfShowWordCount: Int = getColumnIndexOrThrow(_stmt, "showWordCount")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfIsTemplate: Int = getColumnIndexOrThrow(_stmt, "isTemplate")
        val _columnIndexOfSelfHostSyncedAt: Int = getColumnIndexOrThrow(_stmt, "selfHostSyncedAt")
        val _columnIndexOfCloudSyncedAt: Int = getColumnIndexOrThrow(_stmt, "cloudSyncedAt")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
        val _columnIndexOfDatabaseId: Int = getColumnIndexOrThrow(_stmt, "databaseId")
        val _columnIndexOfIsDatabaseTemplate: Int = getColumnIndexOrThrow(_stmt, "isDatabaseTemplate")
        val _columnIndexOfTitleUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "titleUpdatedAt")
        val _columnIndexOfFolderUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "folderUpdatedAt")
        val _columnIndexOfIconUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "iconUpdatedAt")
        val _columnIndexOfFavoriteUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "favoriteUpdatedAt")
        val _columnIndexOfCoverImageUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "coverImageUpdatedAt")
        val _columnIndexOfWordCountUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "wordCountUpdatedAt")
        val _result: MutableList<NoteMetadataEntity> = mutableListOf()
        // step returns true while a row is available, so the loop adds one entity per row and ends
        // after the last. No rows gives an empty list.
        while (_stmt.step()) {
          val _item: NoteMetadataEntity
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          // isNull is checked first, so a NULL column becomes Kotlin null rather than being read
          // as text.
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpFolderId: String?
          if (_stmt.isNull(_columnIndexOfFolderId)) {
            _tmpFolderId = null
          } else {
            _tmpFolderId = _stmt.getText(_columnIndexOfFolderId)
          }
          val _tmpIsDaily: Boolean
          val _tmp: Int
          // Any non-zero integer reads as true, e.g. a stored 2 becomes true; only 0 maps back to
          // false.
          _tmp = _stmt.getLong(_columnIndexOfIsDaily).toInt()
          _tmpIsDaily = _tmp != 0
          val _tmpDateString: String?
          if (_stmt.isNull(_columnIndexOfDateString)) {
            _tmpDateString = null
          } else {
            _tmpDateString = _stmt.getText(_columnIndexOfDateString)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpSnippet: String
          _tmpSnippet = _stmt.getText(_columnIndexOfSnippet)
          val _tmpIsFavorite: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_1 != 0
          val _tmpCoverImagePath: String?
          if (_stmt.isNull(_columnIndexOfCoverImagePath)) {
            _tmpCoverImagePath = null
          } else {
            _tmpCoverImagePath = _stmt.getText(_columnIndexOfCoverImagePath)
          }
          val _tmpTrashedAt: Long?
          if (_stmt.isNull(_columnIndexOfTrashedAt)) {
            _tmpTrashedAt = null
          } else {
            _tmpTrashedAt = _stmt.getLong(_columnIndexOfTrashedAt)
          }
          val _tmpIsSubNote: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsSubNote).toInt()
          _tmpIsSubNote = _tmp_2 != 0
          val _tmpShowWordCount: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfShowWordCount).toInt()
          _tmpShowWordCount = _tmp_3 != 0
          val _tmpSortOrder: Int
          // sortOrder is read as a Long and narrowed with toInt, which keeps the low 32 bits. A
          // stored 4294967297 would read back as 1.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpIsTemplate: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsTemplate).toInt()
          _tmpIsTemplate = _tmp_4 != 0
          val _tmpSelfHostSyncedAt: Long
          _tmpSelfHostSyncedAt = _stmt.getLong(_columnIndexOfSelfHostSyncedAt)
          val _tmpCloudSyncedAt: Long
          _tmpCloudSyncedAt = _stmt.getLong(_columnIndexOfCloudSyncedAt)
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          val _tmpKind: NoteKind
          // A kind text that matches none of the four names throws IllegalArgumentException and
          // aborts the whole query, not just that row. The match is case-sensitive, so the text
          // note fails.
          _tmpKind = __NoteKind_stringToEnum(_stmt.getText(_columnIndexOfKind))
          val _tmpDatabaseId: String?
          if (_stmt.isNull(_columnIndexOfDatabaseId)) {
            _tmpDatabaseId = null
          } else {
            _tmpDatabaseId = _stmt.getText(_columnIndexOfDatabaseId)
          }
          val _tmpIsDatabaseTemplate: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfIsDatabaseTemplate).toInt()
          _tmpIsDatabaseTemplate = _tmp_5 != 0
          val _tmpTitleUpdatedAt: Long
          _tmpTitleUpdatedAt = _stmt.getLong(_columnIndexOfTitleUpdatedAt)
          val _tmpFolderUpdatedAt: Long
          _tmpFolderUpdatedAt = _stmt.getLong(_columnIndexOfFolderUpdatedAt)
          val _tmpIconUpdatedAt: Long
          _tmpIconUpdatedAt = _stmt.getLong(_columnIndexOfIconUpdatedAt)
          val _tmpFavoriteUpdatedAt: Long
          _tmpFavoriteUpdatedAt = _stmt.getLong(_columnIndexOfFavoriteUpdatedAt)
          val _tmpCoverImageUpdatedAt: Long
          _tmpCoverImageUpdatedAt = _stmt.getLong(_columnIndexOfCoverImageUpdatedAt)
          val _tmpWordCountUpdatedAt: Long
          _tmpWordCountUpdatedAt = _stmt.getLong(_columnIndexOfWordCountUpdatedAt)
          // The 29 arguments are positional and follow NoteMetadataEntity's constructor order, the
          // same order as the insert's columns.
          _item = NoteMetadataEntity(_tmpNoteId,_tmpTitle,_tmpIcon,_tmpFolderId,_tmpIsDaily,_tmpDateString,_tmpCreatedAt,_tmpUpdatedAt,_tmpFilePath,_tmpSnippet,_tmpIsFavorite,_tmpCoverImagePath,_tmpTrashedAt,_tmpIsSubNote,_tmpShowWordCount,_tmpSortOrder,_tmpIsTemplate,_tmpSelfHostSyncedAt,_tmpCloudSyncedAt,_tmpSpaceId,_tmpKind,_tmpDatabaseId,_tmpIsDatabaseTemplate,_tmpTitleUpdatedAt,_tmpFolderUpdatedAt,_tmpIconUpdatedAt,_tmpFavoriteUpdatedAt,_tmpCoverImageUpdatedAt,_tmpWordCountUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every block whose note belongs to the space, deleted blocks included. Selecting
   * note_blocks.* limits the columns to the block table, so names both tables carry, such as
   * noteId and updatedAt, resolve to the block's own values. The inner join leaves out blocks
   * whose noteId has no notes_metadata row. There is no ORDER BY, so row order is not defined.
   */
  public override suspend fun getBlocksInSpace(spaceId: String): List<NoteBlockEntity> {
    val _sql: String =
        "SELECT note_blocks.* FROM note_blocks JOIN notes_metadata ON note_blocks.noteId = notes_metadata.noteId WHERE notes_metadata.spaceId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "displayOrder")
        val _columnIndexOfBlockDataJson: Int = getColumnIndexOrThrow(_stmt, "blockDataJson")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _result: MutableList<NoteBlockEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NoteBlockEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpDisplayOrder: Int
          _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
          val _tmpBlockDataJson: String
          _tmpBlockDataJson = _stmt.getText(_columnIndexOfBlockDataJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          _item = NoteBlockEntity(_tmpBlockId,_tmpNoteId,_tmpDisplayOrder,_tmpBlockDataJson,_tmpUpdatedAt,_tmpIsDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same join and mapping as getBlocksInSpace, narrowed to daily notes whose dateString
   * differs from pinnedDateString. A note whose dateString equals the pinned value is skipped. A
   * daily note with a NULL dateString is skipped too, since NULL != ? is never true in SQL.
   */
  public override suspend fun getBlocksOfDatedDailyNotes(spaceId: String, pinnedDateString: String): List<NoteBlockEntity> {
    val _sql: String =
        "SELECT note_blocks.* FROM note_blocks JOIN notes_metadata ON note_blocks.noteId = notes_metadata.noteId WHERE notes_metadata.spaceId = ? AND notes_metadata.isDaily = 1 AND notes_metadata.dateString != ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        // The second placeholder is the dateString comparison, so the pinned value goes to index
        // 2.
        _argIndex = 2
        _stmt.bindText(_argIndex, pinnedDateString)
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "displayOrder")
        val _columnIndexOfBlockDataJson: Int = getColumnIndexOrThrow(_stmt, "blockDataJson")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _result: MutableList<NoteBlockEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NoteBlockEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpDisplayOrder: Int
          _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
          val _tmpBlockDataJson: String
          _tmpBlockDataJson = _stmt.getText(_columnIndexOfBlockDataJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          _item = NoteBlockEntity(_tmpBlockId,_tmpNoteId,_tmpDisplayOrder,_tmpBlockDataJson,_tmpUpdatedAt,_tmpIsDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one note's blocks sorted by displayOrder ascending, deleted blocks included. Blocks
   * with equal displayOrder come back in no defined order.
   */
  public override suspend fun getBlocksOfNote(noteId: String): List<NoteBlockEntity> {
    val _sql: String = "SELECT * FROM note_blocks WHERE noteId = ? ORDER BY displayOrder"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, noteId)
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfDisplayOrder: Int = getColumnIndexOrThrow(_stmt, "displayOrder")
        val _columnIndexOfBlockDataJson: Int = getColumnIndexOrThrow(_stmt, "blockDataJson")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _result: MutableList<NoteBlockEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: NoteBlockEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpDisplayOrder: Int
          _tmpDisplayOrder = _stmt.getLong(_columnIndexOfDisplayOrder).toInt()
          val _tmpBlockDataJson: String
          _tmpBlockDataJson = _stmt.getText(_columnIndexOfBlockDataJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          _item = NoteBlockEntity(_tmpBlockId,_tmpNoteId,_tmpDisplayOrder,_tmpBlockDataJson,_tmpUpdatedAt,_tmpIsDeleted)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the JSON text of every block in the table, across all spaces and including deleted
   * blocks. The one selected column is read at index 0 instead of by name.
   */
  public override suspend fun getAllBlockDataJson(): List<String> {
    val _sql: String = "SELECT blockDataJson FROM note_blocks"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every category row with no isDeleted or space filter, so deleted categories come back
   * with isDeleted true.
   */
  public override suspend fun getAllCategoriesIncludingDeleted(): List<CategoryEntity> {
    val _sql: String = "SELECT * FROM calendar_categories"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfColorHex: Int = getColumnIndexOrThrow(_stmt, "colorHex")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfSpaceId: Int = getColumnIndexOrThrow(_stmt, "spaceId")
        val _result: MutableList<CategoryEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CategoryEntity
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpColorHex: String
          _tmpColorHex = _stmt.getText(_columnIndexOfColorHex)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsDeleted: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          _tmpIsDeleted = _tmp != 0
          val _tmpSpaceId: String
          _tmpSpaceId = _stmt.getText(_columnIndexOfSpaceId)
          _item = CategoryEntity(_tmpCategoryId,_tmpName,_tmpColorHex,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpSpaceId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes notes whose space is not in the list, plus every trashed note whatever its space. With
   * spaceIdsToKeep = [a, b] the SQL ends NOT IN (?,?) OR trashedAt IS NOT NULL, and a note in
   * space c is removed. With an empty list, SQLite reads NOT IN () as true for every row, so all
   * notes are deleted. A list longer than SQLite's host-parameter limit makes prepare fail.
   */
  public override suspend fun deleteNotesOutsideSpacesOrInTrash(spaceIdsToKeep: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM notes_metadata WHERE spaceId NOT IN (")
    val _inputSize: Int = spaceIdsToKeep.size
    // appendPlaceholders writes one ? per element, separated by commas, e.g. size 3 gives ?,?,?.
    // The SQL text therefore differs for each list size, and it is built before a connection is
    // taken.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") OR trashedAt IS NOT NULL")
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Placeholders are bound from index 1 in list order. A duplicate id just repeats a value
        // in the IN list.
        for (_item: String in spaceIdsToKeep) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // A DELETE returns no rows, so one step runs it to completion.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the non-daily notes of one space except the listed ones; daily notes and notes of
   * other spaces are never touched. Example: space s holds daily note d and notes x and y, and
   * noteIdsToKeep = [x] deletes only y. An empty list deletes every non-daily note of the space.
   */
  public override suspend fun deleteNotesInSpaceThatAreNotDailyExcept(spaceId: String, noteIdsToKeep: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM notes_metadata WHERE spaceId = ")
    _stringBuilder.append("?")
    _stringBuilder.append(" AND isDaily = 0 AND noteId NOT IN (")
    val _inputSize: Int = noteIdsToKeep.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        // spaceId takes index 1, so the kept ids start at index 2 and run to noteIdsToKeep.size +
        // 1.
        _argIndex = 2
        for (_item: String in noteIdsToKeep) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes exactly the listed notes. An empty list yields IN (), which matches nothing, so no row
   * is deleted. This statement touches only notes_metadata; the HaveNoNote deletes below match
   * rows still pointing at these ids.
   */
  public override suspend fun deleteNotes(noteIds: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM notes_metadata WHERE noteId IN (")
    val _inputSize: Int = noteIds.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in noteIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the daily note of one space for one dateString. A non-daily note with the same
   * dateString stays, because the statement also requires isDaily = 1.
   */
  public override suspend fun deleteDailyNote(spaceId: String, dateString: String) {
    val _sql: String = "DELETE FROM notes_metadata WHERE spaceId = ? AND isDaily = 1 AND dateString = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        _argIndex = 2
        _stmt.bindText(_argIndex, dateString)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes one notes_metadata row by id; an unknown id deletes nothing and raises no error.
   */
  public override suspend fun deleteNote(noteId: String) {
    val _sql: String = "DELETE FROM notes_metadata WHERE noteId = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, noteId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes daily notes of the space that have no note_blocks row at all. A block with isDeleted =
   * 1 still counts, so such a note survives unless deleteBlocksThatAreDeletedOrHaveNoNote has
   * already removed that block.
   */
  public override suspend fun deleteDailyNotesWithoutBlocks(spaceId: String) {
    val _sql: String =
        "DELETE FROM notes_metadata WHERE spaceId = ? AND isDaily = 1 AND noteId NOT IN (SELECT noteId FROM note_blocks)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, spaceId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites only the snippet column; updatedAt and the other stamps keep their values. An
   * unknown noteId updates nothing.
   */
  public override suspend fun updateSnippet(noteId: String, snippet: String) {
    val _sql: String = "UPDATE notes_metadata SET snippet = ? WHERE noteId = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, snippet)
        _argIndex = 2
        _stmt.bindText(_argIndex, noteId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes soft-deleted blocks and blocks whose noteId no longer appears in notes_metadata. Run
   * after the note deletes, it catches the blocks of notes they removed. Run before them, it
   * leaves those blocks in place until its next call.
   */
  public override suspend fun deleteBlocksThatAreDeletedOrHaveNoNote() {
    val _sql: String =
        "DELETE FROM note_blocks WHERE isDeleted = 1 OR noteId NOT IN (SELECT noteId FROM notes_metadata)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same rule for canvas nodes: a node goes when it is flagged deleted or its note row is missing.
   */
  public override suspend fun deleteCanvasNodesThatAreDeletedOrHaveNoNote() {
    val _sql: String =
        "DELETE FROM canvas_nodes WHERE isDeleted = 1 OR noteId NOT IN (SELECT noteId FROM notes_metadata)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Edges are matched only on their own noteId and flag. An edge whose fromNodeId or toNodeId
   * names a removed node stays as long as its note exists and it is not flagged.
   */
  public override suspend fun deleteCanvasEdgesThatAreDeletedOrHaveNoNote() {
    val _sql: String =
        "DELETE FROM canvas_edges WHERE isDeleted = 1 OR noteId NOT IN (SELECT noteId FROM notes_metadata)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same rule for strokes, keyed on the stroke's noteId and isDeleted flag.
   */
  public override suspend fun deleteCanvasStrokesThatAreDeletedOrHaveNoNote() {
    val _sql: String =
        "DELETE FROM canvas_strokes WHERE isDeleted = 1 OR noteId NOT IN (SELECT noteId FROM notes_metadata)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes calendar tasks whose blockId appears in no note_blocks row. Only blockId is compared,
   * so a task stays if any note has a block with that id. Running
   * deleteBlocksThatAreDeletedOrHaveNoNote first lets tasks of the blocks it removed match here.
   */
  public override suspend fun deleteCalendarTasksThatHaveNoBlock() {
    val _sql: String =
        "DELETE FROM calendar_tasks WHERE blockId NOT IN (SELECT blockId FROM note_blocks)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same blockId-only rule for calendar event exceptions.
   */
  public override suspend fun deleteCalendarEventExceptionsThatHaveNoBlock() {
    val _sql: String =
        "DELETE FROM calendar_event_exceptions WHERE blockId NOT IN (SELECT blockId FROM note_blocks)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Keeps an image_blocks row only when a single note_blocks row matches both its noteId and its
   * blockId. A block with the same id under a different note does not count, unlike the
   * blockId-only checks above.
   */
  public override suspend fun deleteImageBlocksThatHaveNoBlock() {
    val _sql: String =
        "DELETE FROM image_blocks WHERE NOT EXISTS (SELECT 1 FROM note_blocks WHERE note_blocks.noteId = image_blocks.noteId AND note_blocks.blockId = image_blocks.blockId)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same noteId and blockId pair match for document_blocks.
   */
  public override suspend fun deleteDocumentBlocksThatHaveNoBlock() {
    val _sql: String =
        "DELETE FROM document_blocks WHERE NOT EXISTS (SELECT 1 FROM note_blocks WHERE note_blocks.noteId = document_blocks.noteId AND note_blocks.blockId = document_blocks.blockId)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same pair match for bookmark_blocks.
   */
  public override suspend fun deleteBookmarkBlocksThatHaveNoBlock() {
    val _sql: String =
        "DELETE FROM bookmark_blocks WHERE NOT EXISTS (SELECT 1 FROM note_blocks WHERE note_blocks.noteId = bookmark_blocks.noteId AND note_blocks.blockId = bookmark_blocks.blockId)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same pair match for movie_blocks.
   */
  public override suspend fun deleteMovieBlocksThatHaveNoBlock() {
    val _sql: String =
        "DELETE FROM movie_blocks WHERE NOT EXISTS (SELECT 1 FROM note_blocks WHERE note_blocks.noteId = movie_blocks.noteId AND note_blocks.blockId = movie_blocks.blockId)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes media references whose noteId has no notes_metadata row; there is no isDeleted test
   * here.
   */
  public override suspend fun deleteMediaReferencesThatHaveNoNote() {
    val _sql: String =
        "DELETE FROM media_references WHERE noteId NOT IN (SELECT noteId FROM notes_metadata)"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes spaces not in the list, and also any listed space flagged isDeleted = 1. For example,
   * keeping [a] while a is flagged removes a as well. An empty list removes every space, through
   * NOT IN ().
   */
  public override suspend fun deleteSpacesNotKept(spaceIdsToKeep: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM spaces WHERE spaceId NOT IN (")
    val _inputSize: Int = spaceIdsToKeep.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") OR isDeleted = 1")
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in spaceIdsToKeep) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A folder row goes when its space is not kept or when it is flagged deleted. Placeholders and
   * the empty-list case work as in deleteSpacesNotKept.
   */
  public override suspend fun deleteFoldersOutsideSpacesOrDeleted(spaceIdsToKeep: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM folders WHERE spaceId NOT IN (")
    val _inputSize: Int = spaceIdsToKeep.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") OR isDeleted = 1")
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in spaceIdsToKeep) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes flagged categories across all spaces. Unlike the property tag and custom property
   * deletes, it takes no space list.
   */
  public override suspend fun deleteDeletedCategories() {
    val _sql: String = "DELETE FROM calendar_categories WHERE isDeleted = 1"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same two-part rule for property tags: space not kept, or flagged deleted.
   */
  public override suspend fun deletePropertyTagsOutsideSpacesOrDeleted(spaceIdsToKeep: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM property_tags WHERE spaceId NOT IN (")
    val _inputSize: Int = spaceIdsToKeep.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") OR isDeleted = 1")
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in spaceIdsToKeep) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same rule for custom properties, testing the spaceId and isDeleted columns that
   * insertCustomProperties writes.
   */
  public override suspend fun deleteCustomPropertiesOutsideSpacesOrDeleted(spaceIdsToKeep: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM custom_properties WHERE spaceId NOT IN (")
    val _inputSize: Int = spaceIdsToKeep.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(") OR isDeleted = 1")
    val _sql: String = _stringBuilder.toString()
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in spaceIdsToKeep) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row of chat_sessions with no filter.
   */
  public override suspend fun deleteAllChatSessions() {
    val _sql: String = "DELETE FROM chat_sessions"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties self_host_deleted_notes in one unfiltered statement.
   */
  public override suspend fun deleteAllNoteTombstones() {
    val _sql: String = "DELETE FROM self_host_deleted_notes"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties self_host_deleted_api_configs in one unfiltered statement.
   */
  public override suspend fun deleteAllApiConfigTombstones() {
    val _sql: String = "DELETE FROM self_host_deleted_api_configs"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties unapplied_sync_changes in one unfiltered statement.
   */
  public override suspend fun deleteAllUnappliedSyncChanges() {
    val _sql: String = "DELETE FROM unapplied_sync_changes"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the rows of unused_media_files; this SQL touches only the table, not files on disk.
   */
  public override suspend fun deleteAllUnusedMediaFiles() {
    val _sql: String = "DELETE FROM unused_media_files"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like each deleteAll method, this runs in its own transaction, so cloud_spaces stays emptied
   * even if a later deleteAll call fails.
   */
  public override suspend fun deleteAllCloudSpaces() {
    val _sql: String = "DELETE FROM cloud_spaces"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties cloud_items in one unfiltered statement.
   */
  public override suspend fun deleteAllCloudItems() {
    val _sql: String = "DELETE FROM cloud_items"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties cloud_media_locks in one unfiltered statement.
   */
  public override suspend fun deleteAllCloudMediaLocks() {
    val _sql: String = "DELETE FROM cloud_media_locks"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Maps each NoteKind to its constant name. The when has no else branch, so a new NoteKind
   * constant stops this from compiling until a branch is added.
   */
  private fun __NoteKind_enumToString(_value: NoteKind): String = when (_value) {
    NoteKind.NOTE -> "NOTE"
    NoteKind.CANVAS -> "CANVAS"
    NoteKind.DATABASE -> "DATABASE"
    NoteKind.PERSON -> "PERSON"
  }

  /**
   * Stores each of the eleven value types under its own name; this class has no reverse mapper for
   * them.
   */
  private fun __PropertyValueType_enumToString(_value: PropertyValueType): String = when (_value) {
    PropertyValueType.TEXT -> "TEXT"
    PropertyValueType.PHONE -> "PHONE"
    PropertyValueType.EMAIL -> "EMAIL"
    PropertyValueType.LINK -> "LINK"
    PropertyValueType.DATE -> "DATE"
    PropertyValueType.SINGLE_CHOICE -> "SINGLE_CHOICE"
    PropertyValueType.TAGS -> "TAGS"
    PropertyValueType.PERSON -> "PERSON"
    PropertyValueType.CHECKBOX -> "CHECKBOX"
    PropertyValueType.NUMBER -> "NUMBER"
    PropertyValueType.FORMULA -> "FORMULA"
  }

  /**
   * Maps node types by name for bind index 12 of the node insert.
   */
  private fun __CanvasNodeType_enumToString(_value: CanvasNodeType): String = when (_value) {
    CanvasNodeType.TEXT -> "TEXT"
    CanvasNodeType.GROUP -> "GROUP"
    CanvasNodeType.FREE_TEXT -> "FREE_TEXT"
    CanvasNodeType.IMAGE -> "IMAGE"
  }

  /**
   * Maps each of the sixteen shapes by name for bind index 13. The stored text comes from these
   * literals, so renaming a constant here changes only rows written afterwards.
   */
  private fun __CanvasNodeShape_enumToString(_value: CanvasNodeShape): String = when (_value) {
    CanvasNodeShape.RECTANGLE -> "RECTANGLE"
    CanvasNodeShape.SQUARE -> "SQUARE"
    CanvasNodeShape.CIRCLE -> "CIRCLE"
    CanvasNodeShape.OVAL -> "OVAL"
    CanvasNodeShape.TRIANGLE -> "TRIANGLE"
    CanvasNodeShape.DIAMOND -> "DIAMOND"
    CanvasNodeShape.PENTAGON -> "PENTAGON"
    CanvasNodeShape.HEXAGON -> "HEXAGON"
    CanvasNodeShape.PARALLELOGRAM -> "PARALLELOGRAM"
    CanvasNodeShape.TRAPEZOID -> "TRAPEZOID"
    CanvasNodeShape.PILL -> "PILL"
    CanvasNodeShape.DATABASE -> "DATABASE"
    CanvasNodeShape.DOUBLE_RECTANGLE -> "DOUBLE_RECTANGLE"
    CanvasNodeShape.DOUBLE_SQUARE -> "DOUBLE_SQUARE"
    CanvasNodeShape.DOUBLE_CIRCLE -> "DOUBLE_CIRCLE"
    CanvasNodeShape.DOUBLE_TRIANGLE -> "DOUBLE_TRIANGLE"
  }

  /**
   * Maps sides by name; it is shared by fromSide and toSide.
   */
  private fun __CanvasSide_enumToString(_value: CanvasSide): String = when (_value) {
    CanvasSide.TOP -> "TOP"
    CanvasSide.RIGHT -> "RIGHT"
    CanvasSide.BOTTOM -> "BOTTOM"
    CanvasSide.LEFT -> "LEFT"
  }

  /**
   * Maps stroke tools by name for bind index 3 of the stroke insert.
   */
  private fun __CanvasStrokeTool_enumToString(_value: CanvasStrokeTool): String = when (_value) {
    CanvasStrokeTool.PEN -> "PEN"
    CanvasStrokeTool.HIGHLIGHTER -> "HIGHLIGHTER"
    CanvasStrokeTool.LINE -> "LINE"
  }

  /**
   * Reverses __NoteKind_enumToString for the four names it emits. Any other text throws
   * IllegalArgumentException carrying that text in its message.
   */
  private fun __NoteKind_stringToEnum(_value: String): NoteKind = when (_value) {
    "PERSON" -> NoteKind.PERSON
    "DATABASE" -> NoteKind.DATABASE
    "NOTE" -> NoteKind.NOTE
    "CANVAS" -> NoteKind.CANVAS
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Lists no type converters, because this class converts enums and booleans by hand.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Maps three canvas tables (nodes, edges and freehand strokes, each keyed by a note id plus its
 * own id) to and from their entity classes over Room's SQLite connection API. Writes go through
 * one upsert adapter per table, built once in the constructor and reused by the three upsert
 * methods inside a write transaction. Reads prepare a statement, bind arguments, look up column
 * indexes by name, step through the rows and map each row field by field. Enums are stored as
 * their constant names and booleans as 1 or 0, through the private converter pairs at the end.
 * Each read and delete closes its statement in a finally block.
 */
package com.fendato.data.local.room.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasNodeShape
import com.fendato.data.local.room.entity.CanvasNodeType
import com.fendato.data.local.room.entity.CanvasSide
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import com.fendato.data.local.room.entity.CanvasStrokeTool
import kotlin.reflect.KClass

/**
 * Implements CanvasDao. The only state is the database handle and the three adapters set in init.
 * Every public method borrows a connection through performSuspending instead of holding one, so
 * instances keep no per-call state between calls.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CanvasDao_Impl(
  __db: RoomDatabase,
) : CanvasDao {
  /**
   * Database every read and write runs against; it is passed to performSuspending, which supplies
   * the connection for each call.
   */
  private val __db: RoomDatabase

  /**
   * Paired insert and update statements for canvas_nodes. Room's upsert adapter tries the insert
   * first and falls back to the update when the insert fails on a unique-key conflict, so one call
   * covers both new and existing rows.
   */
  private val __upsertAdapterOfCanvasNodeEntity: EntityUpsertAdapter<CanvasNodeEntity>

  /**
   * Same insert-then-update pairing for canvas_edges, matching rows on noteId plus edgeId.
   */
  private val __upsertAdapterOfCanvasEdgeEntity: EntityUpsertAdapter<CanvasEdgeEntity>

  /**
   * Same insert-then-update pairing for canvas_strokes, matching rows on noteId plus strokeId.
   */
  private val __upsertAdapterOfCanvasStrokeEntity: EntityUpsertAdapter<CanvasStrokeEntity>
  /**
   * Builds all three adapters up front. The SQL text of each is fixed, so no later call rebuilds
   * them.
   */
  init {
    this.__db = __db
    // The insert half lists all 19 columns in a fixed order, and the bind method below must fill
    // placeholders 1 to 19 in exactly that order. Adding a column means changing the column list,
    // the placeholder count and both bind methods together.
    this.__upsertAdapterOfCanvasNodeEntity = EntityUpsertAdapter<CanvasNodeEntity>(object :
        EntityInsertAdapter<CanvasNodeEntity>() {
      // Plain INSERT with no conflict clause. A duplicate key throws here, and the upsert adapter
      // catches that to run the update statement instead.
      protected override fun createQuery(): String = "INSERT INTO `canvas_nodes` (`nodeId`,`noteId`,`x`,`y`,`width`,`height`,`text`,`createdAt`,`updatedAt`,`isDeleted`,`color`,`type`,`shape`,`fontFamily`,`fontWeight`,`textColor`,`fontSize`,`textAlign`,`imagePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills the insert placeholders from the entity. Non-null fields are bound directly and
      // nullable ones branch between bindNull and a typed bind.
      protected override fun bind(statement: SQLiteStatement, entity: CanvasNodeEntity) {
        statement.bindText(1, entity.nodeId)
        statement.bindText(2, entity.noteId)
        // Float coordinates and sizes are widened to double, since the statement only binds
        // doubles. Any float widens to a double exactly, so reading it back with toFloat returns
        // the same value, e.g. 12.3f survives the round trip unchanged.
        statement.bindDouble(3, entity.x.toDouble())
        statement.bindDouble(4, entity.y.toDouble())
        statement.bindDouble(5, entity.width.toDouble())
        statement.bindDouble(6, entity.height.toDouble())
        statement.bindText(7, entity.text)
        statement.bindLong(8, entity.createdAt)
        statement.bindLong(9, entity.updatedAt)
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The readers treat
        // any nonzero value as true.
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(10, _tmp.toLong())
        // Optional columns are bound as SQL NULL when absent rather than as empty text, so the
        // readers' isNull checks give back null and not an empty string.
        val _tmpColor: String? = entity.color
        if (_tmpColor == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpColor)
        }
        // type and shape are stored as the enum constant's name, e.g. CanvasNodeShape.PILL is
        // written as "PILL". Renaming a constant would leave existing rows that the reader can no
        // longer parse.
        statement.bindText(12, __CanvasNodeType_enumToString(entity.type))
        statement.bindText(13, __CanvasNodeShape_enumToString(entity.shape))
        val _tmpFontFamily: String? = entity.fontFamily
        if (_tmpFontFamily == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpFontFamily)
        }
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
    }, object : EntityDeleteOrUpdateAdapter<CanvasNodeEntity>() {
      // The update half rewrites every column, including both key columns, and finds the row by
      // the composite key noteId plus nodeId. Because the key columns get the values they are
      // matched on, the key itself never changes through this path.
      protected override fun createQuery(): String = "UPDATE `canvas_nodes` SET `nodeId` = ?,`noteId` = ?,`x` = ?,`y` = ?,`width` = ?,`height` = ?,`text` = ?,`createdAt` = ?,`updatedAt` = ?,`isDeleted` = ?,`color` = ?,`type` = ?,`shape` = ?,`fontFamily` = ?,`fontWeight` = ?,`textColor` = ?,`fontSize` = ?,`textAlign` = ?,`imagePath` = ? WHERE `noteId` = ? AND `nodeId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CanvasNodeEntity) {
        // Placeholders 1 to 19 repeat the insert binding in the same order, so the two bind
        // methods have to be kept in step.
        statement.bindText(1, entity.nodeId)
        statement.bindText(2, entity.noteId)
        statement.bindDouble(3, entity.x.toDouble())
        statement.bindDouble(4, entity.y.toDouble())
        statement.bindDouble(5, entity.width.toDouble())
        statement.bindDouble(6, entity.height.toDouble())
        statement.bindText(7, entity.text)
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
        statement.bindText(12, __CanvasNodeType_enumToString(entity.type))
        statement.bindText(13, __CanvasNodeShape_enumToString(entity.shape))
        val _tmpFontFamily: String? = entity.fontFamily
        if (_tmpFontFamily == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpFontFamily)
        }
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
        // Placeholders 20 and 21 belong to the WHERE clause and take noteId then nodeId, matching
        // the order in the SQL. Swapping them would match no row and update nothing.
        statement.bindText(20, entity.noteId)
        statement.bindText(21, entity.nodeId)
      }
    })
    this.__upsertAdapterOfCanvasEdgeEntity = EntityUpsertAdapter<CanvasEdgeEntity>(object :
        EntityInsertAdapter<CanvasEdgeEntity>() {
      // The edge insert covers 10 columns. fromNodeId and toNodeId are plain text here, and the
      // statement itself does not check that those nodes exist.
      protected override fun createQuery(): String = "INSERT INTO `canvas_edges` (`edgeId`,`noteId`,`fromNodeId`,`fromSide`,`toNodeId`,`toSide`,`createdAt`,`updatedAt`,`isDeleted`,`label`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CanvasEdgeEntity) {
        statement.bindText(1, entity.edgeId)
        statement.bindText(2, entity.noteId)
        statement.bindText(3, entity.fromNodeId)
        // Both endpoint sides are stored by constant name, e.g. CanvasSide.LEFT is stored as
        // "LEFT".
        statement.bindText(4, __CanvasSide_enumToString(entity.fromSide))
        statement.bindText(5, entity.toNodeId)
        statement.bindText(6, __CanvasSide_enumToString(entity.toSide))
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.updatedAt)
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmpLabel: String? = entity.label
        if (_tmpLabel == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpLabel)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<CanvasEdgeEntity>() {
      // Edge update matched on noteId plus edgeId, with placeholders 11 and 12 bound after the ten
      // SET values.
      protected override fun createQuery(): String = "UPDATE `canvas_edges` SET `edgeId` = ?,`noteId` = ?,`fromNodeId` = ?,`fromSide` = ?,`toNodeId` = ?,`toSide` = ?,`createdAt` = ?,`updatedAt` = ?,`isDeleted` = ?,`label` = ? WHERE `noteId` = ? AND `edgeId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CanvasEdgeEntity) {
        statement.bindText(1, entity.edgeId)
        statement.bindText(2, entity.noteId)
        statement.bindText(3, entity.fromNodeId)
        statement.bindText(4, __CanvasSide_enumToString(entity.fromSide))
        statement.bindText(5, entity.toNodeId)
        statement.bindText(6, __CanvasSide_enumToString(entity.toSide))
        statement.bindLong(7, entity.createdAt)
        statement.bindLong(8, entity.updatedAt)
        val _tmp: Int = if (entity.isDeleted) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmpLabel: String? = entity.label
        if (_tmpLabel == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpLabel)
        }
        // WHERE-clause keys go last, in the same noteId-then-edgeId order as the SQL.
        statement.bindText(11, entity.noteId)
        statement.bindText(12, entity.edgeId)
      }
    })
    this.__upsertAdapterOfCanvasStrokeEntity = EntityUpsertAdapter<CanvasStrokeEntity>(object :
        EntityInsertAdapter<CanvasStrokeEntity>() {
      // The stroke insert covers 15 columns and carries three booleans, each stored as 1 or 0.
      protected override fun createQuery(): String = "INSERT INTO `canvas_strokes` (`strokeId`,`noteId`,`tool`,`x`,`y`,`points`,`width`,`createdAt`,`updatedAt`,`isDeleted`,`color`,`opacity`,`usesPressure`,`linePattern`,`hasArrowHead`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CanvasStrokeEntity) {
        statement.bindText(1, entity.strokeId)
        statement.bindText(2, entity.noteId)
        statement.bindText(3, __CanvasStrokeTool_enumToString(entity.tool))
        statement.bindDouble(4, entity.x.toDouble())
        statement.bindDouble(5, entity.y.toDouble())
        // points is stored as a single text value and written as given, without parsing, so its
        // format is set by whoever builds the entity.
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
        // opacity is non-null and always bound as a double, unlike the nullable fields, which may
        // be NULL.
        statement.bindDouble(12, entity.opacity.toDouble())
        // The _tmp, _tmp_1 and _tmp_2 locals hold the 1/0 forms of isDeleted, usesPressure and
        // hasArrowHead, in placeholder order 10, 13 and 15.
        val _tmp_1: Int = if (entity.usesPressure) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        val _tmpLinePattern: String? = entity.linePattern
        if (_tmpLinePattern == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpLinePattern)
        }
        // hasArrowHead takes the last insert placeholder, 15. In the update statement, the two key
        // placeholders come after it.
        val _tmp_2: Int = if (entity.hasArrowHead) 1 else 0
        statement.bindLong(15, _tmp_2.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<CanvasStrokeEntity>() {
      // Stroke update matched on noteId plus strokeId, with the keys at placeholders 16 and 17.
      protected override fun createQuery(): String = "UPDATE `canvas_strokes` SET `strokeId` = ?,`noteId` = ?,`tool` = ?,`x` = ?,`y` = ?,`points` = ?,`width` = ?,`createdAt` = ?,`updatedAt` = ?,`isDeleted` = ?,`color` = ?,`opacity` = ?,`usesPressure` = ?,`linePattern` = ?,`hasArrowHead` = ? WHERE `noteId` = ? AND `strokeId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: CanvasStrokeEntity) {
        statement.bindText(1, entity.strokeId)
        statement.bindText(2, entity.noteId)
        statement.bindText(3, __CanvasStrokeTool_enumToString(entity.tool))
        statement.bindDouble(4, entity.x.toDouble())
        statement.bindDouble(5, entity.y.toDouble())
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
        statement.bindDouble(12, entity.opacity.toDouble())
        val _tmp_1: Int = if (entity.usesPressure) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        val _tmpLinePattern: String? = entity.linePattern
        if (_tmpLinePattern == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpLinePattern)
        }
        val _tmp_2: Int = if (entity.hasArrowHead) 1 else 0
        statement.bindLong(15, _tmp_2.toLong())
        // Keys bound in the WHERE order noteId, then strokeId.
        statement.bindText(16, entity.noteId)
        statement.bindText(17, entity.strokeId)
      }
    })
  }

  /**
   * Runs as a write (read-only false) inside a transaction (true). A failure partway through rolls
   * back the whole list, so a batch is saved in full or not at all. An empty list runs no
   * statements.
   */
  override suspend fun upsertNodes(nodes: List<CanvasNodeEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfCanvasNodeEntity.upsert(_connection, nodes)
  }

  /**
   * Same transactional upsert for edges. The edges are written as given, whether or not their
   * endpoint nodes have been saved yet.
   */
  override suspend fun upsertEdges(edges: List<CanvasEdgeEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfCanvasEdgeEntity.upsert(_connection, edges)
  }

  /**
   * Same transactional upsert for strokes.
   */
  override suspend fun upsertStrokes(strokes: List<CanvasStrokeEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfCanvasStrokeEntity.upsert(_connection, strokes)
  }

  /**
   * Returns every node row for the note, including ones with isDeleted set, oldest createdAt
   * first. Rows that share a createdAt have no fixed order among themselves. An unknown note id
   * gives an empty list.
   */
  override suspend fun getAllNodesForNoteIncludingDeleted(noteId: String): List<CanvasNodeEntity> {
    val _sql: String =
        "SELECT * FROM canvas_nodes WHERE noteId = ? ORDER BY createdAt ASC"
    // Read-only and outside a transaction, which suits a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement whether mapping succeeds or throws, for example
      // when an enum string is unknown.
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, noteId)
        // Indexes are looked up by name once, before the loop, so the mapping does not depend on
        // the column order of SELECT *. A missing column throws before any row is read.
        val _columnIndexOfNodeId: Int = getColumnIndexOrThrow(_stmt, "nodeId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfX: Int = getColumnIndexOrThrow(_stmt, "x")
        val _columnIndexOfY: Int = getColumnIndexOrThrow(_stmt, "y")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfShape: Int = getColumnIndexOrThrow(_stmt, "shape")
        val _columnIndexOfFontFamily: Int = getColumnIndexOrThrow(_stmt, "fontFamily")
        val _columnIndexOfFontWeight: Int = getColumnIndexOrThrow(_stmt, "fontWeight")
        val _columnIndexOfTextColor: Int = getColumnIndexOrThrow(_stmt, "textColor")
        val _columnIndexOfFontSize: Int = getColumnIndexOrThrow(_stmt, "fontSize")
        val _columnIndexOfTextAlign: Int = getColumnIndexOrThrow(_stmt, "textAlign")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _result: MutableList<CanvasNodeEntity> = mutableListOf()
        // step returns false once the rows run out, so a note with no nodes gives an empty list,
        // not null.
        while (_stmt.step()) {
          val _item: CanvasNodeEntity
          val _tmpNodeId: String
          _tmpNodeId = _stmt.getText(_columnIndexOfNodeId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpX: Float
          // REAL columns are read as double and narrowed to the entity's float type.
          _tmpX = _stmt.getDouble(_columnIndexOfX).toFloat()
          val _tmpY: Float
          _tmpY = _stmt.getDouble(_columnIndexOfY).toFloat()
          val _tmpWidth: Float
          _tmpWidth = _stmt.getDouble(_columnIndexOfWidth).toFloat()
          val _tmpHeight: Float
          _tmpHeight = _stmt.getDouble(_columnIndexOfHeight).toFloat()
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmp: Int
          // isDeleted is read as a long and compared with zero, so 1 or any other nonzero value
          // gives true.
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpIsDeleted: Boolean
          _tmpIsDeleted = _tmp != 0
          // Each nullable column is checked with isNull first, so SQL NULL becomes Kotlin null
          // instead of a default value.
          val _tmpColor: String?
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor)
          }
          val _tmpType: CanvasNodeType
          // A type string that is not one of the known names throws IllegalArgumentException,
          // which fails the whole read rather than skipping the row.
          _tmpType = __CanvasNodeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpShape: CanvasNodeShape
          _tmpShape = __CanvasNodeShape_stringToEnum(_stmt.getText(_columnIndexOfShape))
          val _tmpFontFamily: String?
          if (_stmt.isNull(_columnIndexOfFontFamily)) {
            _tmpFontFamily = null
          } else {
            _tmpFontFamily = _stmt.getText(_columnIndexOfFontFamily)
          }
          val _tmpFontWeight: Int?
          if (_stmt.isNull(_columnIndexOfFontWeight)) {
            _tmpFontWeight = null
          } else {
            // fontWeight is stored as an integer and narrowed from long to Int.
            _tmpFontWeight = _stmt.getLong(_columnIndexOfFontWeight).toInt()
          }
          val _tmpTextColor: String?
          if (_stmt.isNull(_columnIndexOfTextColor)) {
            _tmpTextColor = null
          } else {
            _tmpTextColor = _stmt.getText(_columnIndexOfTextColor)
          }
          val _tmpFontSize: Float?
          if (_stmt.isNull(_columnIndexOfFontSize)) {
            _tmpFontSize = null
          } else {
            _tmpFontSize = _stmt.getDouble(_columnIndexOfFontSize).toFloat()
          }
          val _tmpTextAlign: String?
          if (_stmt.isNull(_columnIndexOfTextAlign)) {
            _tmpTextAlign = null
          } else {
            _tmpTextAlign = _stmt.getText(_columnIndexOfTextAlign)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          // The constructor takes its arguments by position, so this order has to match
          // CanvasNodeEntity's parameter list.
          _item = CanvasNodeEntity(_tmpNodeId,_tmpNoteId,_tmpX,_tmpY,_tmpWidth,_tmpHeight,_tmpText,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpColor,_tmpType,_tmpShape,_tmpFontFamily,_tmpFontWeight,_tmpTextColor,_tmpFontSize,_tmpTextAlign,_tmpImagePath)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs after the result list is built, so the statement is released before
        // performSuspending returns the list.
        _stmt.close()
      }
    }
  }

  /**
   * Returns all edges for the note, soft-deleted ones included, oldest createdAt first. Empty when
   * the note has none.
   */
  override suspend fun getAllEdgesForNoteIncludingDeleted(noteId: String): List<CanvasEdgeEntity> {
    val _sql: String =
        "SELECT * FROM canvas_edges WHERE noteId = ? ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, noteId)
        val _columnIndexOfEdgeId: Int = getColumnIndexOrThrow(_stmt, "edgeId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfFromNodeId: Int = getColumnIndexOrThrow(_stmt, "fromNodeId")
        val _columnIndexOfFromSide: Int = getColumnIndexOrThrow(_stmt, "fromSide")
        val _columnIndexOfToNodeId: Int = getColumnIndexOrThrow(_stmt, "toNodeId")
        val _columnIndexOfToSide: Int = getColumnIndexOrThrow(_stmt, "toSide")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _result: MutableList<CanvasEdgeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CanvasEdgeEntity
          val _tmpEdgeId: String
          _tmpEdgeId = _stmt.getText(_columnIndexOfEdgeId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpFromNodeId: String
          _tmpFromNodeId = _stmt.getText(_columnIndexOfFromNodeId)
          val _tmpFromSide: CanvasSide
          // Both sides go through the same string-to-enum converter. An unknown side name throws
          // and aborts the read.
          _tmpFromSide = __CanvasSide_stringToEnum(_stmt.getText(_columnIndexOfFromSide))
          val _tmpToNodeId: String
          _tmpToNodeId = _stmt.getText(_columnIndexOfToNodeId)
          val _tmpToSide: CanvasSide
          _tmpToSide = __CanvasSide_stringToEnum(_stmt.getText(_columnIndexOfToSide))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpIsDeleted: Boolean
          _tmpIsDeleted = _tmp != 0
          val _tmpLabel: String?
          if (_stmt.isNull(_columnIndexOfLabel)) {
            _tmpLabel = null
          } else {
            _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          }
          // Positional construction, so the argument order has to follow CanvasEdgeEntity's
          // parameter list.
          _item =
              CanvasEdgeEntity(_tmpEdgeId,_tmpNoteId,_tmpFromNodeId,_tmpFromSide,_tmpToNodeId,_tmpToSide,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpLabel)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns all strokes for the note, soft-deleted ones included, ordered by createdAt ascending.
   */
  override suspend fun getAllStrokesForNoteIncludingDeleted(noteId: String):
      List<CanvasStrokeEntity> {
    val _sql: String =
        "SELECT * FROM canvas_strokes WHERE noteId = ? ORDER BY createdAt ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, noteId)
        val _columnIndexOfStrokeId: Int = getColumnIndexOrThrow(_stmt, "strokeId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfTool: Int = getColumnIndexOrThrow(_stmt, "tool")
        val _columnIndexOfX: Int = getColumnIndexOrThrow(_stmt, "x")
        val _columnIndexOfY: Int = getColumnIndexOrThrow(_stmt, "y")
        val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfOpacity: Int = getColumnIndexOrThrow(_stmt, "opacity")
        val _columnIndexOfUsesPressure: Int = getColumnIndexOrThrow(_stmt, "usesPressure")
        val _columnIndexOfLinePattern: Int = getColumnIndexOrThrow(_stmt, "linePattern")
        val _columnIndexOfHasArrowHead: Int = getColumnIndexOrThrow(_stmt, "hasArrowHead")
        val _result: MutableList<CanvasStrokeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CanvasStrokeEntity
          val _tmpStrokeId: String
          _tmpStrokeId = _stmt.getText(_columnIndexOfStrokeId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpTool: CanvasStrokeTool
          // An unknown tool name throws IllegalArgumentException here.
          _tmpTool = __CanvasStrokeTool_stringToEnum(_stmt.getText(_columnIndexOfTool))
          val _tmpX: Float
          _tmpX = _stmt.getDouble(_columnIndexOfX).toFloat()
          val _tmpY: Float
          _tmpY = _stmt.getDouble(_columnIndexOfY).toFloat()
          val _tmpPoints: String
          // points is read back as stored text, with no parsing at this layer.
          _tmpPoints = _stmt.getText(_columnIndexOfPoints)
          val _tmpWidth: Float
          _tmpWidth = _stmt.getDouble(_columnIndexOfWidth).toFloat()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpIsDeleted: Boolean
          _tmpIsDeleted = _tmp != 0
          val _tmpColor: String?
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor)
          }
          val _tmpOpacity: Float
          // opacity is non-null in the entity, so it is read directly without an isNull check.
          _tmpOpacity = _stmt.getDouble(_columnIndexOfOpacity).toFloat()
          val _tmp_1: Int
          // usesPressure and hasArrowHead are decoded the same way as isDeleted: any nonzero
          // integer means true.
          _tmp_1 = _stmt.getLong(_columnIndexOfUsesPressure).toInt()
          val _tmpUsesPressure: Boolean
          _tmpUsesPressure = _tmp_1 != 0
          val _tmpLinePattern: String?
          if (_stmt.isNull(_columnIndexOfLinePattern)) {
            _tmpLinePattern = null
          } else {
            _tmpLinePattern = _stmt.getText(_columnIndexOfLinePattern)
          }
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHasArrowHead).toInt()
          val _tmpHasArrowHead: Boolean
          _tmpHasArrowHead = _tmp_2 != 0
          _item =
              CanvasStrokeEntity(_tmpStrokeId,_tmpNoteId,_tmpTool,_tmpX,_tmpY,_tmpPoints,_tmpWidth,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpColor,_tmpOpacity,_tmpUsesPressure,_tmpLinePattern,_tmpHasArrowHead)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every node of every note, soft-deleted rows included. With no ORDER BY, the row order is
   * whatever SQLite returns.
   */
  override suspend fun getAllNodesForBackup(): List<CanvasNodeEntity> {
    val _sql: String = "SELECT * FROM canvas_nodes"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfNodeId: Int = getColumnIndexOrThrow(_stmt, "nodeId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfX: Int = getColumnIndexOrThrow(_stmt, "x")
        val _columnIndexOfY: Int = getColumnIndexOrThrow(_stmt, "y")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfShape: Int = getColumnIndexOrThrow(_stmt, "shape")
        val _columnIndexOfFontFamily: Int = getColumnIndexOrThrow(_stmt, "fontFamily")
        val _columnIndexOfFontWeight: Int = getColumnIndexOrThrow(_stmt, "fontWeight")
        val _columnIndexOfTextColor: Int = getColumnIndexOrThrow(_stmt, "textColor")
        val _columnIndexOfFontSize: Int = getColumnIndexOrThrow(_stmt, "fontSize")
        val _columnIndexOfTextAlign: Int = getColumnIndexOrThrow(_stmt, "textAlign")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _result: MutableList<CanvasNodeEntity> = mutableListOf()
        // Maps rows the same way as the per-note node read. Only the SQL differs: no WHERE clause
        // and no sort.
        while (_stmt.step()) {
          val _item: CanvasNodeEntity
          val _tmpNodeId: String
          _tmpNodeId = _stmt.getText(_columnIndexOfNodeId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpX: Float
          _tmpX = _stmt.getDouble(_columnIndexOfX).toFloat()
          val _tmpY: Float
          _tmpY = _stmt.getDouble(_columnIndexOfY).toFloat()
          val _tmpWidth: Float
          _tmpWidth = _stmt.getDouble(_columnIndexOfWidth).toFloat()
          val _tmpHeight: Float
          _tmpHeight = _stmt.getDouble(_columnIndexOfHeight).toFloat()
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpIsDeleted: Boolean
          _tmpIsDeleted = _tmp != 0
          val _tmpColor: String?
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor)
          }
          val _tmpType: CanvasNodeType
          _tmpType = __CanvasNodeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpShape: CanvasNodeShape
          _tmpShape = __CanvasNodeShape_stringToEnum(_stmt.getText(_columnIndexOfShape))
          val _tmpFontFamily: String?
          if (_stmt.isNull(_columnIndexOfFontFamily)) {
            _tmpFontFamily = null
          } else {
            _tmpFontFamily = _stmt.getText(_columnIndexOfFontFamily)
          }
          val _tmpFontWeight: Int?
          if (_stmt.isNull(_columnIndexOfFontWeight)) {
            _tmpFontWeight = null
          } else {
            _tmpFontWeight = _stmt.getLong(_columnIndexOfFontWeight).toInt()
          }
          val _tmpTextColor: String?
          if (_stmt.isNull(_columnIndexOfTextColor)) {
            _tmpTextColor = null
          } else {
            _tmpTextColor = _stmt.getText(_columnIndexOfTextColor)
          }
          val _tmpFontSize: Float?
          if (_stmt.isNull(_columnIndexOfFontSize)) {
            _tmpFontSize = null
          } else {
            _tmpFontSize = _stmt.getDouble(_columnIndexOfFontSize).toFloat()
          }
          val _tmpTextAlign: String?
          if (_stmt.isNull(_columnIndexOfTextAlign)) {
            _tmpTextAlign = null
          } else {
            _tmpTextAlign = _stmt.getText(_columnIndexOfTextAlign)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          _item = CanvasNodeEntity(_tmpNodeId,_tmpNoteId,_tmpX,_tmpY,_tmpWidth,_tmpHeight,_tmpText,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpColor,_tmpType,_tmpShape,_tmpFontFamily,_tmpFontWeight,_tmpTextColor,_tmpFontSize,_tmpTextAlign,_tmpImagePath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every edge in the table, soft-deleted rows included, in no fixed order.
   */
  override suspend fun getAllEdgesForBackup(): List<CanvasEdgeEntity> {
    val _sql: String = "SELECT * FROM canvas_edges"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEdgeId: Int = getColumnIndexOrThrow(_stmt, "edgeId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfFromNodeId: Int = getColumnIndexOrThrow(_stmt, "fromNodeId")
        val _columnIndexOfFromSide: Int = getColumnIndexOrThrow(_stmt, "fromSide")
        val _columnIndexOfToNodeId: Int = getColumnIndexOrThrow(_stmt, "toNodeId")
        val _columnIndexOfToSide: Int = getColumnIndexOrThrow(_stmt, "toSide")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfLabel: Int = getColumnIndexOrThrow(_stmt, "label")
        val _result: MutableList<CanvasEdgeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CanvasEdgeEntity
          val _tmpEdgeId: String
          _tmpEdgeId = _stmt.getText(_columnIndexOfEdgeId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpFromNodeId: String
          _tmpFromNodeId = _stmt.getText(_columnIndexOfFromNodeId)
          val _tmpFromSide: CanvasSide
          _tmpFromSide = __CanvasSide_stringToEnum(_stmt.getText(_columnIndexOfFromSide))
          val _tmpToNodeId: String
          _tmpToNodeId = _stmt.getText(_columnIndexOfToNodeId)
          val _tmpToSide: CanvasSide
          _tmpToSide = __CanvasSide_stringToEnum(_stmt.getText(_columnIndexOfToSide))
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpIsDeleted: Boolean
          _tmpIsDeleted = _tmp != 0
          val _tmpLabel: String?
          if (_stmt.isNull(_columnIndexOfLabel)) {
            _tmpLabel = null
          } else {
            _tmpLabel = _stmt.getText(_columnIndexOfLabel)
          }
          _item =
              CanvasEdgeEntity(_tmpEdgeId,_tmpNoteId,_tmpFromNodeId,_tmpFromSide,_tmpToNodeId,_tmpToSide,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpLabel)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads every stroke in the table, soft-deleted rows included, in no fixed order.
   */
  override suspend fun getAllStrokesForBackup(): List<CanvasStrokeEntity> {
    val _sql: String = "SELECT * FROM canvas_strokes"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfStrokeId: Int = getColumnIndexOrThrow(_stmt, "strokeId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfTool: Int = getColumnIndexOrThrow(_stmt, "tool")
        val _columnIndexOfX: Int = getColumnIndexOrThrow(_stmt, "x")
        val _columnIndexOfY: Int = getColumnIndexOrThrow(_stmt, "y")
        val _columnIndexOfPoints: Int = getColumnIndexOrThrow(_stmt, "points")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfOpacity: Int = getColumnIndexOrThrow(_stmt, "opacity")
        val _columnIndexOfUsesPressure: Int = getColumnIndexOrThrow(_stmt, "usesPressure")
        val _columnIndexOfLinePattern: Int = getColumnIndexOrThrow(_stmt, "linePattern")
        val _columnIndexOfHasArrowHead: Int = getColumnIndexOrThrow(_stmt, "hasArrowHead")
        val _result: MutableList<CanvasStrokeEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CanvasStrokeEntity
          val _tmpStrokeId: String
          _tmpStrokeId = _stmt.getText(_columnIndexOfStrokeId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpTool: CanvasStrokeTool
          _tmpTool = __CanvasStrokeTool_stringToEnum(_stmt.getText(_columnIndexOfTool))
          val _tmpX: Float
          _tmpX = _stmt.getDouble(_columnIndexOfX).toFloat()
          val _tmpY: Float
          _tmpY = _stmt.getDouble(_columnIndexOfY).toFloat()
          val _tmpPoints: String
          _tmpPoints = _stmt.getText(_columnIndexOfPoints)
          val _tmpWidth: Float
          _tmpWidth = _stmt.getDouble(_columnIndexOfWidth).toFloat()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpIsDeleted: Boolean
          _tmpIsDeleted = _tmp != 0
          val _tmpColor: String?
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor)
          }
          val _tmpOpacity: Float
          _tmpOpacity = _stmt.getDouble(_columnIndexOfOpacity).toFloat()
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfUsesPressure).toInt()
          val _tmpUsesPressure: Boolean
          _tmpUsesPressure = _tmp_1 != 0
          val _tmpLinePattern: String?
          if (_stmt.isNull(_columnIndexOfLinePattern)) {
            _tmpLinePattern = null
          } else {
            _tmpLinePattern = _stmt.getText(_columnIndexOfLinePattern)
          }
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfHasArrowHead).toInt()
          val _tmpHasArrowHead: Boolean
          _tmpHasArrowHead = _tmp_2 != 0
          _item =
              CanvasStrokeEntity(_tmpStrokeId,_tmpNoteId,_tmpTool,_tmpX,_tmpY,_tmpPoints,_tmpWidth,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpColor,_tmpOpacity,_tmpUsesPressure,_tmpLinePattern,_tmpHasArrowHead)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds ids of notes whose live nodes have text matching a GLOB pattern, limited to the given
   * spaces and to notes whose notes_metadata row has no trashedAt. DISTINCT makes a note with
   * several matching nodes appear once.
   */
  override suspend fun findCanvasNoteIdsWithTextMatching(spaceIds: List<String>, pattern: String):
      List<String> {
    val _stringBuilder: StringBuilder = StringBuilder()
    // The join drops nodes with no notes_metadata row. isDeleted = 0 excludes soft-deleted nodes,
    // and trashedAt IS NULL excludes trashed notes.
    _stringBuilder.append("SELECT DISTINCT canvas_nodes.noteId FROM canvas_nodes JOIN notes_metadata ON notes_metadata.noteId = canvas_nodes.noteId WHERE canvas_nodes.isDeleted = 0 AND notes_metadata.trashedAt IS NULL AND notes_metadata.spaceId IN (")
    // The IN list is sized to the input. With no space ids it becomes IN (), which SQLite
    // evaluates as false, so the result is empty.
    val _inputSize: Int = spaceIds.size
    // One placeholder per space id; the GLOB pattern is bound after them.
    appendPlaceholders(_stringBuilder, _inputSize)
    // GLOB is case-sensitive and uses * and ? as wildcards. The pattern is bound as given, so the
    // caller has to add the wildcards, e.g. *plan* matches any text containing "plan".
    _stringBuilder.append(") AND canvas_nodes.text GLOB ")
    _stringBuilder.append("?")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Space ids take placeholders 1 to n in list order.
        var _argIndex: Int = 1
        for (_item: String in spaceIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // The pattern goes right after the space ids. For three space ids it binds to placeholder
        // 4.
        _argIndex = 1 + _inputSize
        _stmt.bindText(_argIndex, pattern)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: String
          // Column 0 is the only selected column, noteId.
          _item_1 = _stmt.getText(0)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the text of the oldest live node in the note whose text matches the GLOB pattern, or
   * null when none matches.
   */
  override suspend fun findFirstNodeTextMatching(noteId: String, pattern: String): String? {
    // LIMIT 1 with ORDER BY createdAt ASC picks the earliest-created match.
    val _sql: String =
        "SELECT text FROM canvas_nodes WHERE noteId = ? AND isDeleted = 0 AND text GLOB ? ORDER BY createdAt ASC LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, noteId)
        _argIndex = 2
        _stmt.bindText(_argIndex, pattern)
        // A single step is enough because at most one row comes back. No row, or a NULL text
        // value, gives null.
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists each distinct image path referenced by a live node. Soft-deleted nodes are excluded, so
   * their paths are absent unless a live node shares them.
   */
  override suspend fun getAllLiveImagePaths(): List<String> {
    val _sql: String =
        "SELECT DISTINCT imagePath FROM canvas_nodes WHERE imagePath IS NOT NULL AND isDeleted = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // The WHERE clause excludes NULL paths, so getText is read without an isNull check.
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
   * Returns the full live nodes that carry an image path, in no fixed order.
   */
  override suspend fun getAllLiveImageNodes(): List<CanvasNodeEntity> {
    val _sql: String =
        "SELECT * FROM canvas_nodes WHERE imagePath IS NOT NULL AND isDeleted = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfNodeId: Int = getColumnIndexOrThrow(_stmt, "nodeId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfX: Int = getColumnIndexOrThrow(_stmt, "x")
        val _columnIndexOfY: Int = getColumnIndexOrThrow(_stmt, "y")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsDeleted: Int = getColumnIndexOrThrow(_stmt, "isDeleted")
        val _columnIndexOfColor: Int = getColumnIndexOrThrow(_stmt, "color")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfShape: Int = getColumnIndexOrThrow(_stmt, "shape")
        val _columnIndexOfFontFamily: Int = getColumnIndexOrThrow(_stmt, "fontFamily")
        val _columnIndexOfFontWeight: Int = getColumnIndexOrThrow(_stmt, "fontWeight")
        val _columnIndexOfTextColor: Int = getColumnIndexOrThrow(_stmt, "textColor")
        val _columnIndexOfFontSize: Int = getColumnIndexOrThrow(_stmt, "fontSize")
        val _columnIndexOfTextAlign: Int = getColumnIndexOrThrow(_stmt, "textAlign")
        val _columnIndexOfImagePath: Int = getColumnIndexOrThrow(_stmt, "imagePath")
        val _result: MutableList<CanvasNodeEntity> = mutableListOf()
        // Same row mapping as the other node reads.
        while (_stmt.step()) {
          val _item: CanvasNodeEntity
          val _tmpNodeId: String
          _tmpNodeId = _stmt.getText(_columnIndexOfNodeId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpX: Float
          _tmpX = _stmt.getDouble(_columnIndexOfX).toFloat()
          val _tmpY: Float
          _tmpY = _stmt.getDouble(_columnIndexOfY).toFloat()
          val _tmpWidth: Float
          _tmpWidth = _stmt.getDouble(_columnIndexOfWidth).toFloat()
          val _tmpHeight: Float
          _tmpHeight = _stmt.getDouble(_columnIndexOfHeight).toFloat()
          val _tmpText: String
          _tmpText = _stmt.getText(_columnIndexOfText)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsDeleted).toInt()
          val _tmpIsDeleted: Boolean
          _tmpIsDeleted = _tmp != 0
          val _tmpColor: String?
          if (_stmt.isNull(_columnIndexOfColor)) {
            _tmpColor = null
          } else {
            _tmpColor = _stmt.getText(_columnIndexOfColor)
          }
          val _tmpType: CanvasNodeType
          _tmpType = __CanvasNodeType_stringToEnum(_stmt.getText(_columnIndexOfType))
          val _tmpShape: CanvasNodeShape
          _tmpShape = __CanvasNodeShape_stringToEnum(_stmt.getText(_columnIndexOfShape))
          val _tmpFontFamily: String?
          if (_stmt.isNull(_columnIndexOfFontFamily)) {
            _tmpFontFamily = null
          } else {
            _tmpFontFamily = _stmt.getText(_columnIndexOfFontFamily)
          }
          val _tmpFontWeight: Int?
          if (_stmt.isNull(_columnIndexOfFontWeight)) {
            _tmpFontWeight = null
          } else {
            _tmpFontWeight = _stmt.getLong(_columnIndexOfFontWeight).toInt()
          }
          val _tmpTextColor: String?
          if (_stmt.isNull(_columnIndexOfTextColor)) {
            _tmpTextColor = null
          } else {
            _tmpTextColor = _stmt.getText(_columnIndexOfTextColor)
          }
          val _tmpFontSize: Float?
          if (_stmt.isNull(_columnIndexOfFontSize)) {
            _tmpFontSize = null
          } else {
            _tmpFontSize = _stmt.getDouble(_columnIndexOfFontSize).toFloat()
          }
          val _tmpTextAlign: String?
          if (_stmt.isNull(_columnIndexOfTextAlign)) {
            _tmpTextAlign = null
          } else {
            _tmpTextAlign = _stmt.getText(_columnIndexOfTextAlign)
          }
          val _tmpImagePath: String?
          if (_stmt.isNull(_columnIndexOfImagePath)) {
            _tmpImagePath = null
          } else {
            _tmpImagePath = _stmt.getText(_columnIndexOfImagePath)
          }
          _item = CanvasNodeEntity(_tmpNodeId,_tmpNoteId,_tmpX,_tmpY,_tmpWidth,_tmpHeight,_tmpText,_tmpCreatedAt,_tmpUpdatedAt,_tmpIsDeleted,_tmpColor,_tmpType,_tmpShape,_tmpFontFamily,_tmpFontWeight,_tmpTextColor,_tmpFontSize,_tmpTextAlign,_tmpImagePath)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Hard-deletes every node row of the note, including soft-deleted ones, inside a write
   * transaction. A note with no rows deletes nothing and does not fail.
   */
  override suspend fun deleteAllNodesForNote(noteId: String) {
    val _sql: String = "DELETE FROM canvas_nodes WHERE noteId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, noteId)
        // A DELETE returns no rows, so one step runs it to completion.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Hard-deletes every edge of the note in a write transaction. The node and stroke deletes are
   * separate calls, each with its own transaction.
   */
  override suspend fun deleteAllEdgesForNote(noteId: String) {
    val _sql: String = "DELETE FROM canvas_edges WHERE noteId = ?"
    return performSuspending(__db, false, true) { _connection ->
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
   * Hard-deletes every stroke of the note in a write transaction.
   */
  override suspend fun deleteAllStrokesForNote(noteId: String) {
    val _sql: String = "DELETE FROM canvas_strokes WHERE noteId = ?"
    return performSuspending(__db, false, true) { _connection ->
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
   * Maps each node type to the text stored in the type column. The when has no else branch, so a
   * new constant will not compile until it gets a branch here.
   */
  private fun __CanvasNodeType_enumToString(_value: CanvasNodeType): String {
    val _result: String = when (_value) {
      CanvasNodeType.TEXT -> "TEXT"
      CanvasNodeType.GROUP -> "GROUP"
      CanvasNodeType.FREE_TEXT -> "FREE_TEXT"
      CanvasNodeType.IMAGE -> "IMAGE"
    }
    return _result
  }

  /**
   * Maps each of the 16 shapes to its stored name. Like the other writers, it must match the
   * reader's strings exactly.
   */
  private fun __CanvasNodeShape_enumToString(_value: CanvasNodeShape): String {
    val _result: String = when (_value) {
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
    return _result
  }

  /**
   * Maps each side to its stored name, used for both fromSide and toSide.
   */
  private fun __CanvasSide_enumToString(_value: CanvasSide): String {
    val _result: String = when (_value) {
      CanvasSide.TOP -> "TOP"
      CanvasSide.RIGHT -> "RIGHT"
      CanvasSide.BOTTOM -> "BOTTOM"
      CanvasSide.LEFT -> "LEFT"
    }
    return _result
  }

  /**
   * Maps each stroke tool to its stored name.
   */
  private fun __CanvasStrokeTool_enumToString(_value: CanvasStrokeTool): String {
    val _result: String = when (_value) {
      CanvasStrokeTool.PEN -> "PEN"
      CanvasStrokeTool.HIGHLIGHTER -> "HIGHLIGHTER"
      CanvasStrokeTool.LINE -> "LINE"
    }
    return _result
  }

  /**
   * Reverse of the type writer. Text that matches no branch, e.g. "text" in lowercase, throws
   * IllegalArgumentException naming the value.
   */
  private fun __CanvasNodeType_stringToEnum(_value: String): CanvasNodeType {
    val _result: CanvasNodeType = when (_value) {
      "FREE_TEXT" -> CanvasNodeType.FREE_TEXT
      "TEXT" -> CanvasNodeType.TEXT
      "GROUP" -> CanvasNodeType.GROUP
      "IMAGE" -> CanvasNodeType.IMAGE
      else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }
    return _result
  }

  /**
   * Reverse of the shape writer. The branch order does not matter, because each string matches at
   * most one branch.
   */
  private fun __CanvasNodeShape_stringToEnum(_value: String): CanvasNodeShape {
    val _result: CanvasNodeShape = when (_value) {
      "TRIANGLE" -> CanvasNodeShape.TRIANGLE
      "DIAMOND" -> CanvasNodeShape.DIAMOND
      "SQUARE" -> CanvasNodeShape.SQUARE
      "DATABASE" -> CanvasNodeShape.DATABASE
      "PARALLELOGRAM" -> CanvasNodeShape.PARALLELOGRAM
      "TRAPEZOID" -> CanvasNodeShape.TRAPEZOID
      "RECTANGLE" -> CanvasNodeShape.RECTANGLE
      "OVAL" -> CanvasNodeShape.OVAL
      "PILL" -> CanvasNodeShape.PILL
      "DOUBLE_RECTANGLE" -> CanvasNodeShape.DOUBLE_RECTANGLE
      "DOUBLE_CIRCLE" -> CanvasNodeShape.DOUBLE_CIRCLE
      "PENTAGON" -> CanvasNodeShape.PENTAGON
      "DOUBLE_TRIANGLE" -> CanvasNodeShape.DOUBLE_TRIANGLE
      "HEXAGON" -> CanvasNodeShape.HEXAGON
      "DOUBLE_SQUARE" -> CanvasNodeShape.DOUBLE_SQUARE
      "CIRCLE" -> CanvasNodeShape.CIRCLE
      else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }
    return _result
  }

  /**
   * Reverse of the side writer. Unknown text throws.
   */
  private fun __CanvasSide_stringToEnum(_value: String): CanvasSide {
    val _result: CanvasSide = when (_value) {
      "TOP" -> CanvasSide.TOP
      "LEFT" -> CanvasSide.LEFT
      "RIGHT" -> CanvasSide.RIGHT
      "BOTTOM" -> CanvasSide.BOTTOM
      else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }
    return _result
  }

  /**
   * Reverse of the tool writer. Unknown text throws.
   */
  private fun __CanvasStrokeTool_stringToEnum(_value: String): CanvasStrokeTool {
    val _result: CanvasStrokeTool = when (_value) {
      "PEN" -> CanvasStrokeTool.PEN
      "LINE" -> CanvasStrokeTool.LINE
      "HIGHLIGHTER" -> CanvasStrokeTool.HIGHLIGHTER
      else -> throw
          IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
    }
    return _result
  }

  /**
   * Exposes the type converters this DAO needs from the database.
   */
  public companion object {
    /**
     * Empty, because the enum and boolean conversions are done inline by the private helpers
     * above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

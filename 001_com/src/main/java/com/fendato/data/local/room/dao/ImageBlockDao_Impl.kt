package com.fendato.data.local.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.fendato.data.local.room.entity.ImageBlockEntity
import com.fendato.data.local.room.entity.TaskSource
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ImageBlockDao_Impl(
  private val __db: RoomDatabase,
) : ImageBlockDao {
  private val __insertAdapterOfImageBlockEntity: EntityInsertAdapter<ImageBlockEntity> = object
      : EntityInsertAdapter<ImageBlockEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `image_blocks` (`blockId`,`noteId`,`localFilePath`,`noteCreatedAt`,`sourceType`,`sourceUrl`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ImageBlockEntity) {
      statement.bindText(1, entity.blockId)
      statement.bindText(2, entity.noteId)
      statement.bindText(3, entity.localFilePath)
      statement.bindLong(4, entity.noteCreatedAt)
      statement.bindText(5, __TaskSource_enumToString(entity.sourceType))
      val _tmpSourceUrl: String? = entity.sourceUrl
      if (_tmpSourceUrl == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpSourceUrl)
      }
    }
  }

  public override suspend fun upsertImages(images: List<ImageBlockEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfImageBlockEntity.insert(_connection, images)
  }

  public override fun getAllImagesFlow(spaceIds: List<String>): Flow<List<ImageBlockEntity>> {
    val _sql: String = buildString {
      append("SELECT * FROM image_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (")
      val _inputSize: Int = spaceIds.size
      appendPlaceholders(this, _inputSize)
      append(") AND trashedAt IS NULL) ORDER BY noteCreatedAt DESC")
    }
    return createFlow(__db, false, arrayOf("image_blocks", "notes_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in spaceIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfLocalFilePath: Int = getColumnIndexOrThrow(_stmt, "localFilePath")
        val _columnIndexOfNoteCreatedAt: Int = getColumnIndexOrThrow(_stmt, "noteCreatedAt")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceUrl: Int = getColumnIndexOrThrow(_stmt, "sourceUrl")
        val _result: MutableList<ImageBlockEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item_1: ImageBlockEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpLocalFilePath: String
          _tmpLocalFilePath = _stmt.getText(_columnIndexOfLocalFilePath)
          val _tmpNoteCreatedAt: Long
          _tmpNoteCreatedAt = _stmt.getLong(_columnIndexOfNoteCreatedAt)
          val _tmpSourceType: TaskSource
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          val _tmpSourceUrl: String?
          if (_stmt.isNull(_columnIndexOfSourceUrl)) {
            _tmpSourceUrl = null
          } else {
            _tmpSourceUrl = _stmt.getText(_columnIndexOfSourceUrl)
          }
          _item_1 = ImageBlockEntity(_tmpBlockId,_tmpNoteId,_tmpLocalFilePath,_tmpNoteCreatedAt,_tmpSourceType,_tmpSourceUrl)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getImagesCount(spaceIds: List<String>): Flow<Int> {
    val _sql: String = buildString {
      append("SELECT COUNT(*) FROM image_blocks WHERE noteId IN (SELECT noteId FROM notes_metadata WHERE spaceId IN (")
      val _inputSize: Int = spaceIds.size
      appendPlaceholders(this, _inputSize)
      append(") AND trashedAt IS NULL)")
    }
    return createFlow(__db, false, arrayOf("image_blocks", "notes_metadata")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in spaceIds) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllImagesAcrossSpacesFlow(): Flow<List<ImageBlockEntity>> {
    val _sql: String = "SELECT * FROM image_blocks ORDER BY noteCreatedAt DESC"
    return createFlow(__db, false, arrayOf("image_blocks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfBlockId: Int = getColumnIndexOrThrow(_stmt, "blockId")
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfLocalFilePath: Int = getColumnIndexOrThrow(_stmt, "localFilePath")
        val _columnIndexOfNoteCreatedAt: Int = getColumnIndexOrThrow(_stmt, "noteCreatedAt")
        val _columnIndexOfSourceType: Int = getColumnIndexOrThrow(_stmt, "sourceType")
        val _columnIndexOfSourceUrl: Int = getColumnIndexOrThrow(_stmt, "sourceUrl")
        val _result: MutableList<ImageBlockEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ImageBlockEntity
          val _tmpBlockId: String
          _tmpBlockId = _stmt.getText(_columnIndexOfBlockId)
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpLocalFilePath: String
          _tmpLocalFilePath = _stmt.getText(_columnIndexOfLocalFilePath)
          val _tmpNoteCreatedAt: Long
          _tmpNoteCreatedAt = _stmt.getLong(_columnIndexOfNoteCreatedAt)
          val _tmpSourceType: TaskSource
          _tmpSourceType = __TaskSource_stringToEnum(_stmt.getText(_columnIndexOfSourceType))
          val _tmpSourceUrl: String?
          if (_stmt.isNull(_columnIndexOfSourceUrl)) {
            _tmpSourceUrl = null
          } else {
            _tmpSourceUrl = _stmt.getText(_columnIndexOfSourceUrl)
          }
          _item = ImageBlockEntity(_tmpBlockId,_tmpNoteId,_tmpLocalFilePath,_tmpNoteCreatedAt,_tmpSourceType,_tmpSourceUrl)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByNoteId(noteId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM image_blocks WHERE noteId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, noteId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun __TaskSource_enumToString(_value: TaskSource): String = when (_value) {
    TaskSource.DAILY -> "DAILY"
    TaskSource.NOTE -> "NOTE"
  }

  private fun __TaskSource_stringToEnum(_value: String): TaskSource = when (_value) {
    "DAILY" -> TaskSource.DAILY
    "NOTE" -> TaskSource.NOTE
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

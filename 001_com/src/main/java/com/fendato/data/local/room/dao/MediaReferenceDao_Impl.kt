package com.fendato.data.local.room.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.fendato.data.local.room.entity.MediaReferenceEntity
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MediaReferenceDao_Impl(
  private val __db: RoomDatabase,
) : MediaReferenceDao {
  private val __insertAdapterOfMediaReferenceEntity: EntityInsertAdapter<MediaReferenceEntity> = object
      : EntityInsertAdapter<MediaReferenceEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `media_references` (`noteId`,`fileName`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: MediaReferenceEntity) {
      statement.bindText(1, entity.noteId)
      statement.bindText(2, entity.fileName)
    }
  }

  public override suspend fun upsertReferences(references: List<MediaReferenceEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMediaReferenceEntity.insert(_connection, references)
  }

  public override suspend fun getAllReferencedFileNames(): List<String> {
    val _sql: String = "SELECT DISTINCT fileName FROM media_references"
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

  public override suspend fun getAllReferences(): List<MediaReferenceEntity> {
    val _sql: String = "SELECT * FROM media_references"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfNoteId: Int = getColumnIndexOrThrow(_stmt, "noteId")
        val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
        val _result: MutableList<MediaReferenceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MediaReferenceEntity
          val _tmpNoteId: String
          _tmpNoteId = _stmt.getText(_columnIndexOfNoteId)
          val _tmpFileName: String
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
          _item = MediaReferenceEntity(_tmpNoteId,_tmpFileName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByNoteId(noteId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM media_references WHERE noteId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, noteId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun deleteAllReferences(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM media_references"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

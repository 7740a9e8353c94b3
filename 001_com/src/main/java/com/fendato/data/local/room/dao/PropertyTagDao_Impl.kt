/*
 * Implements PropertyTagDao through Room helpers. The tag write goes through the insert adapter
 * inside a writable transaction. One-shot reads run read-only through performSuspending, and
 * observeTags is a createFlow that reruns after writes to property_tags.
 */
package com.fendato.data.local.room.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import com.fendato.data.local.room.entity.PropertyTagEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PropertyTagDao_Impl(
  __db: RoomDatabase,
) : PropertyTagDao {
  /**
   * Database shared by every call in this class.
   */
  private val __db: RoomDatabase = __db

  /**
   * Backs insertOrUpdateTag, which the interface declares with REPLACE on conflict.
   */
  private val __insertAdapterOfPropertyTagEntity: PropertyTagInsertAdapter = PropertyTagInsertAdapter()

  public override suspend fun insertOrUpdateTag(tag: PropertyTagEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPropertyTagEntity.insert(_connection, tag)
  }

  /**
   * isDeleted is not checked, so deleted tags are found too.
   */
  public override suspend fun getTagById(tagId: String): PropertyTagEntity? =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM property_tags WHERE tagId = ? LIMIT 1", tagId) {
      readFirst(it, ::readPropertyTagEntity)
    }
  }

  /**
   * Strictly greater, so a tag whose updatedAt equals timestamp is skipped; deleted tags are
   * included so their deletion reaches sync.
   */
  public override suspend fun getTagsModifiedSince(timestamp: Long): List<PropertyTagEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM property_tags WHERE updatedAt > ?", timestamp) {
      readAll(it, ::readPropertyTagEntity)
    }
  }


  /**
   * The IN list text comes from placeholdersFor(spaceIds), and the ids are bound after it; the
   * text is rebuilt on each rerun.
   */
  public override fun observeTags(spaceIds: List<String>): Flow<List<PropertyTagEntity>> =
      createFlow(__db, false, arrayOf("property_tags")) { _connection ->
    _connection.withStatement("SELECT * FROM property_tags WHERE spaceId IN " + "(" + placeholdersFor(spaceIds) + ")" + " AND isDeleted = 0 ORDER BY sortOrder ASC, createdAt ASC", spaceIds) { readAll(it, ::readPropertyTagEntity) }
  }

  /**
   * Read-only, with rows in no set order.
   */
  public override suspend fun getLiveTagsInSpace(spaceId: String): List<PropertyTagEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM property_tags WHERE spaceId = ? AND isDeleted = 0", spaceId) { readAll(it, ::readPropertyTagEntity) }
  }

  public companion object {
    /**
     * Reports no type converter classes.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

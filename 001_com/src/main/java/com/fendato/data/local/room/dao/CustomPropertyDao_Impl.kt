/*
 * Implements CustomPropertyDao over a RoomDatabase. The upsert runs as a write transaction through
 * performSuspending, and lookups run as read-only calls. observeProperties uses createFlow, which
 * runs its query again whenever custom_properties changes. Every row becomes an entity through
 * readCustomPropertyEntity, which throws when a stored valueType names no PropertyValueType
 * constant.
 */
package com.fendato.data.local.room.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import com.fendato.data.local.room.entity.CustomPropertyEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CustomPropertyDao_Impl(
  __db: RoomDatabase,
) : CustomPropertyDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfCustomPropertyEntity: CustomPropertyInsertAdapter = CustomPropertyInsertAdapter()

  /**
   * Goes through CustomPropertyInsertAdapter, which replaces an existing row with the same key.
   */
  public override suspend fun insertOrUpdateProperty(property: CustomPropertyEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCustomPropertyEntity.insert(_connection, property)
  }

  public override suspend fun getPropertyById(propertyId: String): CustomPropertyEntity? =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM custom_properties WHERE propertyId = ? LIMIT 1", propertyId) {
      readFirst(it, ::readCustomPropertyEntity)
    }
  }

  public override suspend fun getPropertiesModifiedSince(timestamp: Long): List<CustomPropertyEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM custom_properties WHERE updatedAt > ?", timestamp) {
      readAll(it, ::readCustomPropertyEntity)
    }
  }


  /**
   * The IN list gets one ? per space id, matching the elements withStatement binds; an empty list
   * matches nothing.
   */
  public override fun observeProperties(spaceIds: List<String>): Flow<List<CustomPropertyEntity>> =
      createFlow(__db, false, arrayOf("custom_properties")) { _connection ->
    _connection.withStatement("SELECT * FROM custom_properties WHERE spaceId IN " + "(" + placeholdersFor(spaceIds) + ")" + " AND isDeleted = 0 ORDER BY createdAt ASC", spaceIds) { readAll(it, ::readCustomPropertyEntity) }
  }

  /**
   * Unlike observeProperties, there is no ORDER BY, so callers get rows in whatever order SQLite
   * returns them.
   */
  public override suspend fun getLivePropertiesInSpace(spaceId: String): List<CustomPropertyEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM custom_properties WHERE spaceId = ? AND isDeleted = 0", spaceId) { readAll(it, ::readCustomPropertyEntity) }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Runs the space statements against the Room database. One-shot reads and writes suspend through
 * performSuspending, and the writes run in a transaction. observeSpaces returns a Flow from
 * createFlow that re-runs its query whenever the spaces table changes, so markSpaceDeleted removes
 * the space from that list with no explicit refresh.
 */
package com.fendato.data.local.room.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import com.fendato.data.local.room.entity.SpaceEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SpaceDao_Impl(
  __db: RoomDatabase,
) : SpaceDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfSpaceEntity: SpaceInsertAdapter = SpaceInsertAdapter()

  public override suspend fun insertOrUpdateSpace(space: SpaceEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSpaceEntity.insert(_connection, space)
  }

  public override suspend fun getSpaceById(spaceId: String): SpaceEntity? =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM spaces WHERE spaceId = ? LIMIT 1", spaceId) {
      readFirst(it, ::readSpaceEntity)
    }
  }

  public override suspend fun getAllSpacesOnce(): List<SpaceEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM spaces ORDER BY sortOrder ASC, createdAt ASC") {
      readAll(it, ::readSpaceEntity)
    }
  }

  /**
   * The binding order follows the SQL, not the method: updatedAt fills the first ? and spaceId the
   * second.
   */
  public override suspend fun markSpaceDeleted(spaceId: String, updatedAt: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    _connection.withStatement("UPDATE spaces SET isDeleted = 1, updatedAt = ? WHERE spaceId = ?", updatedAt, spaceId) {
      it.step()
    }
  }


  /**
   * false keeps the query out of a transaction; the array names the tables whose changes make the
   * flow emit again.
   */
  public override fun observeSpaces(): Flow<List<SpaceEntity>> =
      createFlow(__db, false, arrayOf("spaces")) { _connection ->
    _connection.withStatement("SELECT * FROM spaces WHERE isDeleted = 0 ORDER BY sortOrder ASC, createdAt ASC") {
      readAll(it, ::readSpaceEntity)
    }
  }
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

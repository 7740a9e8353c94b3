/*
 * Implements CloudMediaLockDao on a RoomDatabase. The list upsert and the full delete run as write
 * transactions through performSuspending, and the live-lock read runs as a read-only call.
 */
package com.fendato.data.local.room.dao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import com.fendato.data.local.room.entity.CloudMediaLockEntity
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CloudMediaLockDao_Impl(
  __db: RoomDatabase,
) : CloudMediaLockDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfCloudMediaLockEntity: CloudMediaLockInsertAdapter = CloudMediaLockInsertAdapter()

  /**
   * The adapter inserts each list element in turn inside one transaction, so a failure partway
   * through leaves none of the list written.
   */
  public override suspend fun upsertLocks(locks: List<CloudMediaLockEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCloudMediaLockEntity.insert(_connection, locks)
  }

  public override suspend fun getLiveLocks(): List<CloudMediaLockEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM cloud_media_locks WHERE isDeleted = 0") {
      readAll(it, ::readCloudMediaLockEntity)
    }
  }

  /**
   * step runs the DELETE once, leaving the table empty.
   */
  public override suspend fun deleteAllLocks(): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.withStatement("DELETE FROM cloud_media_locks") { it.step() }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/*
 * Implements CategoryDao over a RoomDatabase using the shared helpers in EntityAdapters. Writes
 * call performSuspending as non-read-only work inside a transaction, and one-shot reads call it as
 * read-only work outside one. The observe methods use createFlow, which runs the query again each
 * time calendar_categories changes. Rows become entities through readCategoryEntity.
 */
package com.fendato.data.local.room.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import com.fendato.data.local.room.entity.CategoryEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CategoryDao_Impl(
  __db: RoomDatabase,
) : CategoryDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfCategoryEntity: CategoryInsertAdapter = CategoryInsertAdapter()

  public override suspend fun insertOrUpdateCategory(category: CategoryEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCategoryEntity.insert(_connection, category)
  }

  public override fun observeCategoryById(categoryId: String): Flow<CategoryEntity?> =
      createFlow(__db, false, arrayOf("calendar_categories")) { _connection ->
    _connection.withStatement("SELECT * FROM calendar_categories WHERE categoryId = ? LIMIT 1", categoryId) {
      readFirst(it, ::readCategoryEntity)
    }
  }

  public override suspend fun getCategoriesModifiedSince(timestamp: Long): List<CategoryEntity> =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM calendar_categories WHERE updatedAt > ?", timestamp) {
      readAll(it, ::readCategoryEntity)
    }
  }

  /**
   * updatedAt is passed before categoryId because withStatement binds in argument order and the
   * SET placeholder comes before the WHERE one.
   */
  public override suspend fun markCategoryDeleted(categoryId: String, updatedAt: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    _connection.withStatement(
        "UPDATE calendar_categories SET isDeleted = 1, updatedAt = ? WHERE categoryId = ?", updatedAt, categoryId) {
      // step runs the UPDATE once; an unknown id changes no row and raises nothing.
      it.step()
    }
  }


  public override suspend fun getCategoryById(categoryId: String): CategoryEntity? =
      performSuspending(__db, true, false) { _connection ->
    _connection.withStatement("SELECT * FROM calendar_categories WHERE categoryId = ? LIMIT 1", categoryId) { readFirst(it, ::readCategoryEntity) }
  }

  /**
   * placeholdersFor writes one ? per space id and withStatement binds the list element by element,
   * so the counts agree; two ids give IN (?,?).
   */
  public override fun observeCategories(spaceIds: List<String>): Flow<List<CategoryEntity>> =
      createFlow(__db, false, arrayOf("calendar_categories")) { _connection ->
    _connection.withStatement("SELECT * FROM calendar_categories WHERE spaceId IN " + "(" + placeholdersFor(spaceIds) + ")" + " AND isDeleted = 0 ORDER BY createdAt ASC", spaceIds) { readAll(it, ::readCategoryEntity) }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

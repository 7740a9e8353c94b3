/*
 * Saves, looks up, observes and soft-deletes calendar categories. getCategoriesModifiedSince,
 * together with the updatedAt that markCategoryDeleted sets, lets sync pick up deletions.
 */
package com.fendato.data.local.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fendato.data.local.room.entity.CategoryEntity
import kotlinx.coroutines.flow.Flow

/**
 * Calendar categories; deleted ones stay as rows with isDeleted = 1 so the deletion can sync.
 */
@Dao
interface CategoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateCategory(category: CategoryEntity)

    /**
     * Emits null while no row has this id, and keeps emitting the row after it is marked deleted.
     */
    @Query("SELECT * FROM calendar_categories WHERE categoryId = :categoryId LIMIT 1")
    fun observeCategoryById(categoryId: String): Flow<CategoryEntity?>

    /** Rows changed after [timestamp], deleted ones too. */
    @Query("SELECT * FROM calendar_categories WHERE updatedAt > :timestamp")
    suspend fun getCategoriesModifiedSince(timestamp: Long): List<CategoryEntity>

    /**
     * Setting updatedAt is what makes the deletion show up in getCategoriesModifiedSince; an
     * unknown id changes nothing.
     */
    @Query("UPDATE calendar_categories SET isDeleted = 1, updatedAt = :updatedAt WHERE categoryId = :categoryId")
    suspend fun markCategoryDeleted(categoryId: String, updatedAt: Long)

    @Query("SELECT * FROM calendar_categories WHERE categoryId = :categoryId LIMIT 1")
    suspend fun getCategoryById(categoryId: String): CategoryEntity?

    @Query("SELECT * FROM calendar_categories WHERE spaceId IN (:spaceIds) AND isDeleted = 0 ORDER BY createdAt ASC")
    fun observeCategories(spaceIds: List<String>): Flow<List<CategoryEntity>>
}

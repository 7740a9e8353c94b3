/*
 * Row of the Room table calendar_categories, keyed by categoryId, also serializable, with a
 * deletion flag.
 */
package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * spaceId is indexed for lookups by space. Unless given, updatedAt is zero, isDeleted false, and
 * spaceId a fixed default.
 */
@Serializable
@Entity(
    tableName = "calendar_categories",
    indices = [Index("spaceId")]
)
data class CategoryEntity(
    @PrimaryKey val categoryId: String,
    val name: String,
    val colorHex: String,
    val createdAt: Long,
    val updatedAt: Long = 0,
    val isDeleted: Boolean = false,
    val spaceId: String = "00000000-0000-0000-0000-000000000001"
)

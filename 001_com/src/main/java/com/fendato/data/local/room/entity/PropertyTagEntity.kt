package com.fendato.data.local.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A choice of a tags or single-choice property, keyed by tagId; propertyKey names the property it
 * belongs to.
 */
@Serializable
@Entity(
    tableName = "property_tags",
    indices = [Index("spaceId")]
)
data class PropertyTagEntity(
    @PrimaryKey val tagId: String,
    val propertyKey: String,
    val name: String,
    val createdAt: Long,
    val updatedAt: Long = 0,
    val isDeleted: Boolean = false,
    val spaceId: String = "00000000-0000-0000-0000-000000000001",
    @ColumnInfo(defaultValue = "0") val sortOrder: Int = 0,
    val colorName: String? = null
)

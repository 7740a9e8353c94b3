package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.fendato.domain.model.PropertyValueType
import kotlinx.serialization.Serializable

/**
 * A property defined by the user in a space, with the type of value it holds.
 */
@Serializable
@Entity(
    tableName = "custom_properties",
    indices = [Index("spaceId")]
)
data class CustomPropertyEntity(
    @PrimaryKey val propertyId: String,
    val name: String,
    val valueType: PropertyValueType,
    val createdAt: Long,
    val updatedAt: Long = 0,
    val isDeleted: Boolean = false,
    val spaceId: String = "00000000-0000-0000-0000-000000000001"
)

package com.fendato.data.local.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Tombstone of a removed AI provider configuration, one row per provider.
 */
@Entity(tableName = "self_host_deleted_api_configs")
data class SelfHostDeletedApiConfigEntity(
    @PrimaryKey val provider: String,
    val deletedAt: Long
)

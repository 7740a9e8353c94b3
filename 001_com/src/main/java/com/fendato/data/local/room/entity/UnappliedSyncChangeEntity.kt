package com.fendato.data.local.room.entity

import androidx.room.Entity

/**
 * A synced change this device could not apply, kept to retry; waitsForAppUpdate marks one that
 * needs a newer app version.
 */
@Entity(
    tableName = "unapplied_sync_changes",
    primaryKeys = ["entityType", "entityId"]
)
data class UnappliedSyncChangeEntity(
    val entityType: String,
    val entityId: String,
    val envelopeJson: String,
    val failedOnAppVersion: String,
    val failedAt: Long,
    val waitsForAppUpdate: Boolean,
    val failedAttempts: Int
)

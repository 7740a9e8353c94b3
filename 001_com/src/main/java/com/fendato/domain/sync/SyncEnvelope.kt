/*
 * Carries one synced entity as a serializable record of its id, type, update time, deletion flag
 * and JSON-encoded parts.
 */
package com.fendato.domain.sync

import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from decoded input, which then yields NOTE or empty strings.
 */
@Serializable
data class SyncEnvelope(
    val entityId: String,
    val entityType: SyncType = SyncType.NOTE,
    val updatedAt: Long,
    val isDeleted: Boolean,
    val metadataJson: String,
    val contentJson: String,
    val embeddedBlocksJson: String = "",
    val canvasJson: String = "",
)

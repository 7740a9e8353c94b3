/*
 * Serializable record of one provider's API settings, or a deletion marker, stamped with updatedAt
 * for merging.
 */
package com.fendato.domain.selfhost.sync

import kotlinx.serialization.Serializable

@Serializable
data class ApiConfigSyncEntry(
    val provider: String,
    val apiKey: String,
    val model: String,
    val baseUrl: String? = null,
    val updatedAt: Long,
    val isDeleted: Boolean = false,
)

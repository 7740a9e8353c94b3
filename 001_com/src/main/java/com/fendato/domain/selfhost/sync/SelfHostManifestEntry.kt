package com.fendato.domain.selfhost.sync

import kotlinx.serialization.Serializable

/**
 * One row of the server manifest: a note, a daily note, a media file or an API config, live or
 * deleted (a tombstone, stamped with the deletion time in [updatedAt]).
 */
@Serializable
data class SelfHostManifestEntry(
    val entryId: String,
    val entryType: SelfHostEntryType,
    val spaceId: String = "",
    val updatedAt: Long,
    val dateString: String? = null,
    val mediaFileNames: Set<String> = emptySet(),
    val isDeleted: Boolean = false,
    val mediaSizeBytes: Long? = null,
    val trashedAt: Long? = null,
)

/*
 * Serializable record of a note deletion, stamped with its deletion time.
 */
package com.fendato.domain.sync

import kotlinx.serialization.Serializable

/**
 * Decoding fills spaceId with its fixed default when the field is absent.
 */
@Serializable
data class NoteTombstonePayload(
    val noteId: String,
    val spaceId: String = "00000000-0000-0000-0000-000000000001",
    val isDaily: Boolean,
    val dateString: String?,
    val deletedAt: Long
)

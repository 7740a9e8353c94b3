/*
 * Serializable, immutable value pairing an update timestamp with a deletion flag that defaults to
 * false.
 */
package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

@Serializable
@Immutable
data class DatabaseSettingTime(
    val updatedAt: Long,
    val isDeleted: Boolean = false
)

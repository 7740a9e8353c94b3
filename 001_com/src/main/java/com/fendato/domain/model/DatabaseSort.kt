/*
 * Serializable, immutable sort rule naming a column target and a direction, which is ascending
 * unless isDescending is set.
 */
package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

@Serializable
@Immutable
data class DatabaseSort(
    val target: DatabaseColumnTarget,
    val isDescending: Boolean = false
)

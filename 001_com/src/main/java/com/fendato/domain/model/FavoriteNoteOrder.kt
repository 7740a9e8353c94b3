/*
 * Serializable favorite note ids in list order, plus an updatedAt Long; both fields default to
 * empty or 0L.
 */
package com.fendato.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteNoteOrder(
    val noteIds: List<String> = emptyList(),
    val updatedAt: Long = 0L,
)

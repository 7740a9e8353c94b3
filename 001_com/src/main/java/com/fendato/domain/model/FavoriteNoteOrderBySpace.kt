/*
 * Serializable map from space id to that space's FavoriteNoteOrder, empty by default.
 */
package com.fendato.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteNoteOrderBySpace(
    val ordersBySpaceId: Map<String, FavoriteNoteOrder> = emptyMap(),
)

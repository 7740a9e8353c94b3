package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/**
 * Stored identity and arrangement rules for a user's browsing view.
 */
@Serializable
@Immutable
data class WatchlistViewSettings(
    val id: String,
    val name: String,
    val layout: WatchlistView,
    val sortKey: WatchlistSortKey = WatchlistSortKey.STATUS,
    val sortsDescending: Boolean = false,
    val filters: List<WatchlistFilter> = emptyList(),
    val loadLimit: Int = 20,
)

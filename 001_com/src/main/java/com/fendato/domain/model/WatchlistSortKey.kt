package com.fendato.domain.model

import kotlinx.serialization.Serializable

/**
 * The criteria a watchlist can be ordered by.
 *
 * [sortsDescendingFirst] tells which way a criterion applies first
 * (numbers biggest-first, title and status A–Z).
 */
@Serializable
enum class WatchlistSortKey(val label: String, val sortsDescendingFirst: Boolean) {
    /**
     * Only STATUS and TITLE start ascending; the rating, year and date-added keys start biggest or
     * newest first.
     */
    STATUS("Status", false),
    YOUR_RATING("Your rating", true),
    TMDB_RATING("TMDB rating", true),
    YEAR("Year", true),
    DATE_ADDED("Date added", true),
    TITLE("Title", false)
}

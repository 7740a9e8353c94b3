package com.fendato.domain.model

import kotlinx.serialization.Serializable

/**
 * A field the watchlist filter can be built on.
 */
@Serializable
enum class WatchlistFilterField(val label: String) {
    /**
     * Serialized by constant name, so renaming a constant breaks decoding of values encoded under
     * the old name.
     */
    TYPE("Type"),
    STATUS("Status"),
    GENRE("Genre"),
    RELEASE_DATE("Release date"),
    DATE_ADDED("Date added"),
    YOUR_RATING("Your rating"),
    TMDB_RATING("TMDB rating"),
    RUNTIME("Runtime"),
    SHOW_STATUS("Show status")
}

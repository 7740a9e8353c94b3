package com.fendato.domain.model

import androidx.compose.runtime.Immutable

/** A title hit from search. */
@Immutable
data class MovieSearchResult(
    val tmdbId: Long,
    val kind: MovieKind,
    val title: String,
    /** Release year, "" by default. */
    val yearText: String = "",
    val tmdbRating: Double? = null,
    val posterUrl: String? = null,
)

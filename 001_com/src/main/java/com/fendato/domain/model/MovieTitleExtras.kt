package com.fendato.domain.model

import androidx.compose.runtime.Immutable

/**
 * Titles similar to a given one, plus its reviews.
 */
@Immutable
data class MovieTitleExtras(
    val similarTitles: List<MovieSearchResult> = emptyList(),
    val reviews: List<MovieReview> = emptyList(),
)

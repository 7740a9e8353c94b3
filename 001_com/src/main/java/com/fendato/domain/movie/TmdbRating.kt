package com.fendato.domain.movie

import kotlinx.serialization.Serializable

/** A show's content ratings, one per country. */
@Serializable
data class TmdbRating(val results: List<TmdbContentRating> = emptyList())

package com.fendato.domain.movie

import kotlinx.serialization.Serializable

/** TMDB's combined person credits — the acting (`cast`) and crew roles for one person. */
@Serializable
data class TmdbCombinedCredits(
    val cast: List<TmdbPersonCredit> = emptyList(),
    val crew: List<TmdbPersonCredit> = emptyList(),
)

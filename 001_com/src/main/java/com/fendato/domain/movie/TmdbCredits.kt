package com.fendato.domain.movie

import kotlinx.serialization.Serializable

/** A title's cast and crew. */
@Serializable
data class TmdbCredits(
    val cast: List<TmdbCastMember> = emptyList(),
    val crew: List<TmdbPersonCredit> = emptyList(),
)

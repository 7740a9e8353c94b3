package com.fendato.domain.movie

import kotlinx.serialization.Serializable

/** Envelope for a TMDB videos response; a missing `results` key decodes as an empty list. */
@Serializable
data class TmdbVideos(val results: List<TmdbVideo> = emptyList())

package com.fendato.domain.movie

import kotlinx.serialization.Serializable

/** Anything TMDB lists by id and name: genres, countries, creators, collections, keywords. */
@Serializable
data class TmdbNamed(val id: Long? = null, val name: String = "")

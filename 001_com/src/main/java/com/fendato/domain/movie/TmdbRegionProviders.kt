package com.fendato.domain.movie

import kotlinx.serialization.Serializable

/** Where a title streams, rents and sells in one region. */
@Serializable
data class TmdbRegionProviders(
    val link: String = "",
    val flatrate: List<TmdbProvider> = emptyList(),
    val rent: List<TmdbProvider> = emptyList(),
    val buy: List<TmdbProvider> = emptyList(),
)

package com.fendato.domain.movie

import kotlinx.serialization.Serializable

/**
 * A map of region code → [TmdbRegionProviders]. A missing `results` key defaults to an empty
 * map.
 */
@Serializable
data class TmdbWatchProviders(
    val results: Map<String, TmdbRegionProviders> = emptyMap(),
)

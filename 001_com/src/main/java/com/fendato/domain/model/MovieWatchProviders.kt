package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/** Streaming / rent / buy availability of a movie, with a link to the listing. */
@Serializable
@Immutable
data class MovieWatchProviders(
    val link: String = "",
    val stream: List<MovieNamedLogo> = emptyList(),
    val rent: List<MovieNamedLogo> = emptyList(),
    val buy: List<MovieNamedLogo> = emptyList(),
)

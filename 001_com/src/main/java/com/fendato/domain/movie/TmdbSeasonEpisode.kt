package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One episode of a season reply. */
@Serializable
data class TmdbSeasonEpisode(
    @SerialName("episode_number") val episodeNumber: Int = 0,
    val name: String = "",
    @SerialName("air_date") val airDate: String = "",
    val runtime: Int? = null,
    val overview: String = "",
    @SerialName("still_path") val stillPath: String? = null,
)

package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A show's last or next episode; without season or episode number it is not shown. */
@Serializable
data class TmdbEpisode(
    @SerialName("season_number") val seasonNumber: Int? = null,
    @SerialName("episode_number") val episodeNumber: Int? = null,
    val name: String = "",
    @SerialName("air_date") val airDate: String = "",
    val runtime: Int? = null,
)

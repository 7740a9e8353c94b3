package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One season: a show reply lists seasons without episodes, the season reply carries them.
 */
@Serializable
data class TmdbSeasonReply(
    @SerialName("season_number") val seasonNumber: Int = 0,
    val name: String = "",
    @SerialName("episode_count") val episodeCount: Int? = null,
    @SerialName("air_date") val airDate: String = "",
    @SerialName("poster_path") val posterPath: String? = null,
    val episodes: List<TmdbSeasonEpisode> = emptyList(),
)

package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A TMDB show together with its appended sub-resources in one reply. */
@Serializable
internal data class TmdbShowReply(
    val id: Long,
    val name: String = "",
    @SerialName("original_name") val originalName: String = "",
    val tagline: String = "",
    val overview: String = "",
    @SerialName("first_air_date") val firstAirDate: String = "",
    @SerialName("last_air_date") val lastAirDate: String = "",
    @SerialName("in_production") val inProduction: Boolean = false,
    val status: String = "",
    @SerialName("episode_run_time") val episodeRunTime: List<Int> = emptyList(),
    @SerialName("number_of_seasons") val numberOfSeasons: Int? = null,
    @SerialName("number_of_episodes") val numberOfEpisodes: Int? = null,
    @SerialName("vote_average") val voteAverage: Double = 0.0,
    @SerialName("vote_count") val voteCount: Int = 0,
    val genres: List<TmdbNamed> = emptyList(),
    @SerialName("original_language") val originalLanguage: String = "",
    @SerialName("spoken_languages") val spokenLanguages: List<TmdbSpokenLanguage> = emptyList(),
    @SerialName("created_by") val createdBy: List<TmdbNamed> = emptyList(),
    @SerialName("production_countries") val productionCountries: List<TmdbNamed> = emptyList(),
    @SerialName("poster_path") val posterPath: String? = null,
    val homepage: String = "",
    @SerialName("production_companies") val productionCompanies: List<TmdbCompany> = emptyList(),
    val networks: List<TmdbCompany> = emptyList(),
    val seasons: List<TmdbSeasonReply> = emptyList(),
    @SerialName("next_episode_to_air") val nextEpisodeToAir: TmdbEpisode? = null,
    @SerialName("last_episode_to_air") val lastEpisodeToAir: TmdbEpisode? = null,
    val credits: TmdbCredits = TmdbCredits(),
    @SerialName("content_ratings") val contentRatings: TmdbRating = TmdbRating(),
    val translations: TmdbTranslations = TmdbTranslations(),
    val videos: TmdbVideos = TmdbVideos(),
    @SerialName("external_ids") val externalIds: TmdbExternalIds = TmdbExternalIds(),
    val keywords: TmdbKeywords = TmdbKeywords(),
    @SerialName("watch/providers") val watchProviders: TmdbWatchProviders = TmdbWatchProviders(),
)

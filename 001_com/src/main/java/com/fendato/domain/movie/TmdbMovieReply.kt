package com.fendato.domain.movie

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A TMDB movie together with its sub-resources (credits, release dates,
 * translations, videos, external ids, keywords, watch providers) in one reply.
 */
@Serializable
internal data class TmdbMovieReply(
    val id: Long,
    val title: String = "",
    @SerialName("original_title") val originalTitle: String = "",
    val tagline: String = "",
    val overview: String = "",
    @SerialName("release_date") val releaseDate: String = "",
    val runtime: Int? = null,
    @SerialName("vote_average") val voteAverage: Double = 0.0,
    @SerialName("vote_count") val voteCount: Int = 0,
    val genres: List<TmdbNamed> = emptyList(),
    @SerialName("original_language") val originalLanguage: String = "",
    @SerialName("spoken_languages") val spokenLanguages: List<TmdbSpokenLanguage> = emptyList(),
    @SerialName("production_countries") val productionCountries: List<TmdbNamed> = emptyList(),
    @SerialName("poster_path") val posterPath: String? = null,
    @SerialName("imdb_id") val imdbId: String = "",
    val homepage: String = "",
    val status: String = "",
    val budget: Long = 0,
    val revenue: Long = 0,
    @SerialName("belongs_to_collection") val collection: TmdbNamed? = null,
    @SerialName("production_companies") val productionCompanies: List<TmdbCompany> = emptyList(),
    val credits: TmdbCredits = TmdbCredits(),
    @SerialName("release_dates") val releaseDates: TmdbReleaseDates = TmdbReleaseDates(),
    val translations: TmdbTranslations = TmdbTranslations(),
    val videos: TmdbVideos = TmdbVideos(),
    @SerialName("external_ids") val externalIds: TmdbExternalIds = TmdbExternalIds(),
    val keywords: TmdbKeywords = TmdbKeywords(),
    @SerialName("watch/providers") val watchProviders: TmdbWatchProviders = TmdbWatchProviders(),
)

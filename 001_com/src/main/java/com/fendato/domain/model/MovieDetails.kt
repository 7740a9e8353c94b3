/*
 * Holds one title's full detail record as a single immutable value that kotlinx.serialization can
 * encode and decode. Only tmdbId, kind and title must be given; every other field falls back to an
 * empty string, an empty list or null, so a decoder accepts input that leaves them out.
 */
package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

@Serializable
@Immutable
data class MovieDetails(
    val tmdbId: Long,
    val kind: MovieKind,
    val title: String,
    val yearText: String = "",
    val tagline: String = "",
    val overview: String = "",
    val runtimeMinutes: Int? = null,
    val seasonCount: Int? = null,
    val episodeCount: Int? = null,
    val ageRating: String = "",
    val tmdbRating: Double? = null,
    val genres: List<String> = emptyList(),
    val creditLabel: String = "",
    val creditNames: List<String> = emptyList(),
    val language: String = "",
    val countries: List<String> = emptyList(),
    val releaseDate: LocalDate? = null,
    val posterUrl: String? = null,
    val posterFilePath: String? = null,
    val cast: List<MovieCastMember> = emptyList(),
    val trailer: MovieTrailer? = null,
    val imdbId: String = "",
    val homepage: String = "",
    val instagramHandle: String = "",
    val facebookHandle: String = "",
    val xHandle: String = "",
    val collectionName: String = "",
    val budgetDollars: Long? = null,
    val revenueDollars: Long? = null,
    val productionStatus: String = "",
    val productionCompanies: List<MovieNamedLogo> = emptyList(),
    val networks: List<MovieNamedLogo> = emptyList(),
    val seasons: List<MovieSeason> = emptyList(),
    val nextEpisode: MovieEpisodeSummary? = null,
    val lastEpisode: MovieEpisodeSummary? = null,
    val keywords: List<String> = emptyList(),
    val watchProviders: MovieWatchProviders? = null,
)

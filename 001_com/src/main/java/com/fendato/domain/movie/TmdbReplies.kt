/*
 * Declares shared values for reading TMDB replies: image base paths at several sizes, ordered
 * trailer types, a genre id set, show statuses, a cast limit, and region and language fallbacks.
 */
package com.fendato.domain.movie

private const val POSTER_ADDRESS = "https://image.tmdb.org/t/p/w500"
private const val SEARCH_POSTER_ADDRESS = "https://image.tmdb.org/t/p/w154"
private const val CAST_PHOTO_ADDRESS = "https://image.tmdb.org/t/p/w185"
private const val PERSON_PHOTO_ADDRESS = "https://image.tmdb.org/t/p/h632"
private const val EPISODE_STILL_ADDRESS = "https://image.tmdb.org/t/p/w300"
private const val MEDIUM_POSTER_ADDRESS = "https://image.tmdb.org/t/p/w342"
/**
 * Uses the same size path as cast photos but is kept as its own constant.
 */
private const val COMPANY_LOGO_ADDRESS = "https://image.tmdb.org/t/p/w185"
private const val PROVIDER_LOGO_ADDRESS = "https://image.tmdb.org/t/p/w92"
private const val YOUTUBE = "YouTube"
/**
 * A list rather than a set keeps Trailer ahead of Teaser.
 */
internal val trailerTypesInOrder = listOf("Trailer", "Teaser")
internal val talkAndNewsGenreIds = setOf(10763, 10767)
private const val MOST_CAST_MEMBERS = 10
private const val FALLBACK_REGION = "US"
private const val ENGLISH = "en"

/** Show statuses that mean new episodes may still come. */
internal val stillAiringShowStatuses = setOf("Returning Series", "In Production", "Planned", "Pilot")

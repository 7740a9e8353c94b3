package com.fendato.domain.movie

private const val TMDB_PROXY_ADDRESS = "https://title-proxy.example"

private const val CONNECT_TIMEOUT_MILLIS = 15_000L

private const val REQUEST_TIMEOUT_MILLIS = 30_000L

/**
 * Searches get tighter limits than the 15 s connect and 30 s request timeouts.
 */
private const val SEARCH_CONNECT_TIMEOUT_MILLIS = 5_000L

private const val SEARCH_REQUEST_TIMEOUT_MILLIS = 8_000L

private const val MOST_SEARCH_RESULTS = 10

private const val MOST_PERSON_ROLES = 12

/** Cap on similar titles kept with each detail. */
private const val MOST_SIMILAR_TITLES = 20

private const val ENGLISH_US = "en-US"

private const val ENGLISH = "en"

/**
 * This is the literal text null, not a Kotlin null.
 */
private const val NO_LANGUAGE = "null"

/** The extra parts appended to one title detail fetch. */
internal val savedInfoParts = listOf("videos", "external_ids", "keywords", "watch/providers")

/** How long one trending fetch is kept. */
private const val TRENDING_KEEP_MILLIS = 60L * 60 * 1000

/** How long a recent-replies snapshot is kept. */
private const val RECENT_REPLY_KEEP_MILLIS = 60L * 60 * 1000

private const val MOST_RECENT_REPLIES = 20

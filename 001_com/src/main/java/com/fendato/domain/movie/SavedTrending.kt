package com.fendato.domain.movie

import com.fendato.domain.model.MovieSearchResult

/**
 * A saved trending list, with the [languageTag] it was fetched for and the
 * time it was saved.
 */
internal class SavedTrending(
    val languageTag: String,
    val results: List<MovieSearchResult>,
    val savedAtMillis: Long
)

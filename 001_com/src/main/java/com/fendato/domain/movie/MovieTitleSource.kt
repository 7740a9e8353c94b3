package com.fendato.domain.movie

import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MovieEpisode
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.MoviePerson
import com.fendato.domain.model.MovieSearchResult
import com.fendato.domain.model.MovieTitleExtras

/**
 * Supplies titles, people and episodes, each identified by its TMDb id.
 */
interface MovieTitleSource {

    /**
     * Searches for titles matching [query].
     */
    suspend fun search(query: String): List<MovieSearchResult>

    /**
     * Fetches the everything card for one title.
     *
     * @param tmdbId the title's TMDb id.
     * @param kind the title's kind.
     * @param mayReuseRecentCopy whether a recently loaded copy may be returned
     *   instead of a fresh one.
     */
    suspend fun loadDetails(tmdbId: Long, kind: MovieKind, mayReuseRecentCopy: Boolean = false): MovieDetails?

    /**
     * Fetches one person.
     *
     * @param personId the person's TMDb id.
     */
    suspend fun loadPerson(personId: Long): MoviePerson?

    /**
     * Fetches the episodes of one season.
     *
     * @param showId the show's TMDb id.
     * @param seasonNumber which season.
     */
    suspend fun loadSeasonEpisodes(showId: Long, seasonNumber: Int): List<MovieEpisode>?

    /**
     * Fetches one title's extras.
     *
     * @param tmdbId the title's TMDb id.
     * @param kind the title's kind.
     */
    suspend fun loadTitleExtras(tmdbId: Long, kind: MovieKind): MovieTitleExtras?
}

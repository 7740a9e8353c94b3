/*
 * Fetches movie and show data over HTTP from the address given by the baseAddress supplier, which
 * is called again on each request, and turns the replies into domain models. Most requests carry
 * the device language tag. Detail, person, season and extras lookups go through separate
 * RecentReplies caches keyed by that tag plus ids, while an empty search falls back to a weekly
 * trending list kept for an hour under a mutex. A 404 on those lookups yields null. Every other
 * reply passes through successfulReplyText, which turns failures into exceptions, and is then
 * parsed by TmdbReplyReader on Dispatchers.Default.
 */
package com.fendato.domain.movie

import androidx.compose.ui.text.intl.Locale

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MovieEpisode
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.MoviePerson
import com.fendato.domain.model.MovieSearchResult
import com.fendato.domain.model.MovieTitleExtras

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val TMDB_PROXY_ADDRESS = "https://title-proxy.example"

/**
 * Client-wide defaults for any request that does not override them; search and trending use the
 * shorter pair below.
 */
private const val CONNECT_TIMEOUT_MILLIS = 15_000L

private const val REQUEST_TIMEOUT_MILLIS = 30_000L

private const val SEARCH_CONNECT_TIMEOUT_MILLIS = 5_000L

private const val SEARCH_REQUEST_TIMEOUT_MILLIS = 8_000L

/**
 * Passed to TmdbReplyReader as its cap on parsed search and trending results.
 */
private const val MOST_SEARCH_RESULTS = 10

private const val MOST_PERSON_ROLES = 12

/** Cap on similar titles kept with each detail. */
private const val MOST_SIMILAR_TITLES = 20

private const val ENGLISH_US = "en-US"

private const val ENGLISH = "en"

private const val NO_LANGUAGE = "null"

/** The extra parts appended to one title detail fetch. */
internal val savedInfoParts = listOf("videos", "external_ids", "keywords", "watch/providers")

/** How long one trending fetch is kept. */
private const val TRENDING_KEEP_MILLIS = 60L * 60 * 1000

/** How long a recent-replies snapshot is kept. */
private const val RECENT_REPLY_KEEP_MILLIS = 60L * 60 * 1000

private const val MOST_RECENT_REPLIES = 20

/**
 * Reads titles from the TMDB-shaped title service whose address [baseAddress] gives (a setting).
 */
class TmdbMovieTitleSource(
    private val baseAddress: () -> String = SettingsManager()::getMovieServiceAddress,
) : MovieTitleSource {
    /**
     * Built on first use, so constructing the source opens no client. expectSuccess = false stops
     * Ktor from throwing on non-2xx statuses, which lets the request methods check for 404
     * themselves and leaves other failures to successfulReplyText.
     */
    private val httpClient = lazy {
        HttpClient {
            expectSuccess = false
            install(HttpTimeout) {
                connectTimeoutMillis = CONNECT_TIMEOUT_MILLIS
                requestTimeoutMillis = REQUEST_TIMEOUT_MILLIS
            }
        }
    }

    /**
     * Serialises trending fetches: a caller that arrives while one is running waits, then finds
     * the fresh cachedTrending instead of sending a second request.
     */
    private val trendingMutex = Mutex()
    /**
     * One cache per reply type, with keys starting with the device language tag, so replies in
     * different languages sit under different keys.
     */
    private val detailCache = RecentReplies<MovieDetails>()
    private val personCache = RecentReplies<MoviePerson>()
    private val seasonCache = RecentReplies<List<MovieEpisode>>()
    private val titleExtrasCache = RecentReplies<MovieTitleExtras>()
    /**
     * Last trending list with the language tag and time it was fetched; it is only read or written
     * while trendingMutex is held.
     */
    private var cachedTrending: SavedTrending? = null

    override suspend fun search(query: String): List<MovieSearchResult> {
        // Surrounding whitespace is dropped, so a query of only spaces counts as empty and returns
        // trending titles instead of searching.
        val cleanQuery = query.trim()
        if (cleanQuery.isEmpty()) return trending()

        // include_adult is sent as false, and the shorter search timeouts replace the client's 15
        // s connect and 30 s request limits.
        val response = httpClient.value.get("${baseAddress()}/search/multi") {
            parameter("language", deviceLanguageTag())
            parameter("query", cleanQuery)
            parameter("include_adult", false)
            useSearchTimeouts()
        }
        return response.searchResultsFrom()
    }

    /**
     * Reuses the saved list while its language tag matches and it is under an hour old: saved at t
     * and asked at t + 59 minutes it is returned, at t + 60 minutes it is fetched again. The
     * return inside let leaves trending directly, which works because withLock is inline.
     */
    private suspend fun trending(): List<MovieSearchResult> = trendingMutex.withLock {
        val languageTag = deviceLanguageTag()
        val now = System.currentTimeMillis()
        cachedTrending?.takeIf { cached ->
            cached.languageTag == languageTag && now - cached.savedAtMillis < TrendingTtlMillis
        }?.let { return it.results }

        val response = httpClient.value.get("${baseAddress()}/trending/all/week") {
            parameter("language", deviceLanguageTag())
            useSearchTimeouts()
        }
        val results = response.searchResultsFrom()
        // Stored with the time taken before the request, so the hour counts from when the fetch
        // began; a failed fetch throws before this line and leaves the previous entry in place.
        cachedTrending = SavedTrending(languageTag, results, now)
        results
    }

    /**
     * Throws through successfulReplyText on 429 or any other non-2xx status, including 404, since
     * search has no not-found case; parsing then runs on Dispatchers.Default.
     */
    private suspend fun HttpResponse.searchResultsFrom(): List<MovieSearchResult> {
        val body = successfulReplyText()
        return withContext(Dispatchers.Default) {
            TmdbReplyReader.searchResultsFrom(body, MOST_SEARCH_RESULTS)
        }
    }

    /**
     * Key example: device tag en-US and a movie with id 550 give "en-US:MOVIE:550".
     * mayReuseRecentCopy is handed to the cache unchanged, and the other loaders don't pass it.
     */
    override suspend fun loadDetails(tmdbId: Long, kind: MovieKind, mayReuseRecentCopy: Boolean): MovieDetails? =
        detailCache.findOrRequest("${deviceLanguageTag()}:${kind.name}:$tmdbId", mayReuseRecentCopy) {
            requestDetails(tmdbId, kind)
        }

    private suspend fun requestDetails(tmdbId: Long, kind: MovieKind): MovieDetails? {
        val language = deviceLanguage()
        // Example for a movie on a German device:
        // credits,release_dates,translations,videos,external_ids,keywords,watch/providers. Shows
        // ask for content_ratings instead of release_dates, and translations is left out when the
        // language is en.
        val extraInformation = buildList {
            add("credits")
            add(if (kind == MovieKind.MOVIE) "release_dates" else "content_ratings")
            if (language != "en") add("translations")
            addAll(savedInfoParts)
        }.joinToString(",")
        // distinct() drops the repeat on an English device: de gives "de,en,null" while en gives
        // "en,null".
        val languages = listOf(language, "en", "null").distinct().joinToString(",")
        val path = when (kind) {
            MovieKind.MOVIE -> "movie/$tmdbId"
            MovieKind.SHOW -> "tv/$tmdbId"
        }

        val response = httpClient.value.get("${baseAddress()}/$path") {
            parameter("language", deviceLanguageTag())
            parameter("append_to_response", extraInformation)
            parameter("include_video_language", languages)
        }
        // Not-found is answered with null before the status check, so only other failures throw.
        if (response.status == HttpStatusCode.NotFound) return null

        val body = response.successfulReplyText()
        // The region may be blank; it is passed to the reader together with the language.
        val region = Locale.current.region
        return withContext(Dispatchers.Default) {
            when (kind) {
                MovieKind.MOVIE -> TmdbReplyReader.movieDetailsFrom(body, language, region)
                MovieKind.SHOW -> TmdbReplyReader.showDetailsFrom(body, language, region)
            }
        }
    }

    /**
     * Person replies are keyed by language tag and id only, e.g. "en-US:31".
     */
    override suspend fun loadPerson(personId: Long): MoviePerson? =
        personCache.findOrRequest("${deviceLanguageTag()}:$personId") {
            requestPerson(personId)
        }

    /**
     * Seasons are keyed by language tag, show id and season number, e.g. "en-US:1399:1".
     */
    override suspend fun loadSeasonEpisodes(showId: Long, seasonNumber: Int): List<MovieEpisode>? =
        seasonCache.findOrRequest("${deviceLanguageTag()}:$showId:$seasonNumber") {
            requestSeasonEpisodes(showId, seasonNumber)
        }

    override suspend fun loadTitleExtras(tmdbId: Long, kind: MovieKind): MovieTitleExtras? =
        titleExtrasCache.findOrRequest("${deviceLanguageTag()}:${kind.name}:$tmdbId") {
            requestTitleExtras(tmdbId, kind)
        }

    private suspend fun requestTitleExtras(tmdbId: Long, kind: MovieKind): MovieTitleExtras? {
        val path = when (kind) {
            MovieKind.MOVIE -> "movie/$tmdbId"
            MovieKind.SHOW -> "tv/$tmdbId"
        }
        // Recommendations, similar titles and reviews come in one reply, and MOST_SIMILAR_TITLES
        // is passed as the reader's cap.
        val response = httpClient.value.get("${baseAddress()}/$path") {
            parameter("language", deviceLanguageTag())
            parameter("append_to_response", "recommendations,similar,reviews")
        }
        if (response.status == HttpStatusCode.NotFound) return null

        val body = response.successfulReplyText()
        val extras = withContext(Dispatchers.Default) {
            TmdbReplyReader.titleExtrasFrom(body, kind, MOST_SIMILAR_TITLES)
        }
        // English devices and any reply that already has reviews skip the second request.
        if (extras.reviews.isNotEmpty() || deviceLanguage() == "en") return extras
        // No reviews in the device language: fall back to English ones, or none if that request fails.
        return extras.copy(
            reviews = try {
                // Fetches the reviews sub-path in en-US with the client's default timeouts, not
                // the search ones.
                httpClient.value.get("${baseAddress()}/$path/reviews") {
                    parameter("language", "en-US")
                }.let { response ->
                    val replyBody = response.successfulReplyText()
                    withContext(Dispatchers.Default) { TmdbReplyReader.reviewsFrom(replyBody) }
                }
            } catch (error: CancellationException) {
                // Cancellation is rethrown so the coroutine still stops; any other failure,
                // including 429 or a network error, only empties the reviews and keeps the rest of
                // the extras.
                throw error
            } catch (ignored: Exception) {
                emptyList()
            },
        )
    }

    private suspend fun requestSeasonEpisodes(showId: Long, seasonNumber: Int): List<MovieEpisode>? {
        val response = httpClient.value.get(
            "${baseAddress()}/tv/$showId/season/$seasonNumber"
        ) {
            parameter("language", deviceLanguageTag())
        }
        // A missing show or season number gives null rather than an exception.
        if (response.status == HttpStatusCode.NotFound) return null

        val body = response.successfulReplyText()
        return withContext(Dispatchers.Default) { TmdbReplyReader.seasonEpisodesFrom(body) }
    }

    private suspend fun requestPerson(personId: Long): MoviePerson? {
        // Combined credits and external ids are always requested; translations only when the
        // device language is not en.
        val extraInformation = buildList {
            add("combined_credits")
            add("external_ids")
            if (deviceLanguage() != "en") add("translations")
        }.joinToString(",")
        val response = httpClient.value.get("${baseAddress()}/person/$personId") {
            parameter("language", deviceLanguageTag())
            parameter("append_to_response", extraInformation)
        }
        if (response.status == HttpStatusCode.NotFound) return null

        val body = response.successfulReplyText()
        // MOST_PERSON_ROLES is passed as the reader's limit on roles.
        return withContext(Dispatchers.Default) { TmdbReplyReader.personFrom(body, MOST_PERSON_ROLES) }
    }
}

/**
 * One hour, 60 × 60 × 1000 = 3,600,000 ms, used by trending for its cache age check.
 */
private const val TrendingTtlMillis = 60L * 60L * 1000L

/**
 * Language en with region US gives "en-US", and a blank region gives just "en".
 */
private fun deviceLanguageTag(): String {
    val locale = Locale.current
    return if (locale.region.isBlank()) locale.language else "${locale.language}-${locale.region}"
}

/**
 * Only the lowercased language part, e.g. en for en-US; compared against en to decide on
 * translations and the English review fallback.
 */
private fun deviceLanguage(): String = Locale.current.language.lowercase()

/** Shorter timeouts for search and trending requests. */
private fun HttpRequestBuilder.useSearchTimeouts() = timeout {
    connectTimeoutMillis = SEARCH_CONNECT_TIMEOUT_MILLIS
    requestTimeoutMillis = SEARCH_REQUEST_TIMEOUT_MILLIS
}

/**
 * 429 is checked first so it gets its own TmdbTooManyRequestsException rather than the general
 * one; any other status outside 2xx throws TmdbRequestFailedException carrying that status, and
 * only a 2xx body is read.
 */
private suspend fun HttpResponse.successfulReplyText(): String {
    if (status == HttpStatusCode.TooManyRequests) throw TmdbTooManyRequestsException()
    if (!status.isSuccess()) throw TmdbRequestFailedException(status)
    return bodyAsText()
}

package com.fendato.domain.movie

import com.fendato.domain.database.todayInThisTimeZone
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.WatchlistSortKey
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.model.starsTextOf
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlin.math.roundToInt

/**
 * Turn the full watchlist into the list the Watchlist screen shows: the search matches on it,
 * the view's filters, and the view's chosen sort.
 */
fun List<MovieBlock>.shownIn(
    view: WatchlistViewSettings,
    searchText: String = "",
    today: LocalDate = todayInThisTimeZone(),
    timeZone: TimeZone = TimeZone.currentSystemDefault(),
): List<MovieBlock> {
    // Empty pieces from repeated spaces are dropped. Every remaining word must appear somewhere in
    // the text, though not necessarily as a whole word.
    val queryWords = searchText.lowercase().split(' ').filter { it.isNotBlank() }
    val activeFilters = view.filters.filter { it.isUsable() }

    // Blocks without details are never shown, even with no filters or search.
    val shown = filter { block ->
        block.details != null &&
            activeFilters.all { block.passes(it, today, timeZone) } &&
            (queryWords.isEmpty() || block.searchableText().let { text -> queryWords.all { it in text } })
    }

    // Keys that are null sort after all others in both directions, because reversing applies only
    // to the key comparison. Ties fall back to the title, always A to Z.
    val order = compareBy<MovieBlock> { block -> selectedSortKey(view.sortKey)(block) == null }
        .then(compareBy(selectedSortKey(view.sortKey)).let { if (view.sortsDescending) it.reversed() else it })
        .then(compareBy { it.details?.title?.lowercase().orEmpty() })
    return shown.sortedWith(order)
}

/** Everything the search box can match, joined and lowercased. */
private fun MovieBlock.searchableText(): String {
    val movie = details ?: return ""
    return listOfNotNull(
        movie.title,
        movie.yearText,
        movie.tagline,
        movie.overview,
        movie.kind.label,
        movie.ageRating,
        movie.language,
        movie.tmdbRating?.let { ((it * 10).roundToInt() / 10.0).toString() },
        ratingHalfStars?.let(::starsTextOf),
        watchStatus.label,
    ).plus(movie.genres).plus(movie.creditNames).plus(movie.countries)
        .plus(movie.cast.flatMap { listOf(it.name, it.character) })
        .joinToString(" ").lowercase()
}

/** The value to order by for a sort; null means the title has nothing to order by for it, so it
 * sorts after everything that does. */
private fun selectedSortKey(sortKey: WatchlistSortKey): (MovieBlock) -> Comparable<*>? = when (sortKey) {
    WatchlistSortKey.TITLE -> { block -> block.details?.title?.lowercase() }
    // When there is no release date, the first four characters of yearText are used, so
    // "1999-2003" gives 1999. Text that isn't a number gives null.
    WatchlistSortKey.YEAR -> { block -> block.details?.let { it.releaseDate?.year ?: it.yearText.take(4).toIntOrNull() } }
    WatchlistSortKey.TMDB_RATING -> { block -> block.details?.tmdbRating }
    WatchlistSortKey.YOUR_RATING -> { block -> block.ratingHalfStars }
    WatchlistSortKey.DATE_ADDED -> { block -> block.addedAt }
    // Statuses sort in the order the enum declares them.
    WatchlistSortKey.STATUS -> { block -> block.watchStatus.ordinal }
}

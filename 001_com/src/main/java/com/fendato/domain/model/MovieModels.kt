/*
 * Shared helpers over the movie models: they build display text for ratings and summary lines, and
 * a text key that identifies a title by kind and tmdbId. They also convert a block's watch fields
 * to and from a WatchState. The last helper gathers the media file paths that a block's details
 * refer to.
 */
package com.fendato.domain.model

const val DEFAULT_WATCHLIST_LOAD_LIMIT = 20
val watchlistLoadLimitChoices = listOf(10, 20, 30)

fun starsTextOf(halfStars: Int): String {
    // Half stars become whole or .5 stars, so 7 gives "3.5" and 8 gives "4".
    return if (halfStars % 2 == 0) (halfStars / 2).toString() else "${halfStars / 2}.5"
}

/**
 * Returns null when the block has no details. The year is left out if blank and the rating if
 * absent, e.g. "Dune (2021) · status label · ★ 4.5".
 */
fun MovieBlock.summaryLine(watchStatusLabel: String = watchStatus.label): String? {
    val value = details ?: return null
    val titleYear = if (value.yearText.isBlank()) {
        value.title
    } else {
        "${value.title} (${value.yearText})"
    }
    val rating = ratingHalfStars?.let { "★ ${starsTextOf(it)}" }
    return listOfNotNull(titleYear, watchStatusLabel, rating).joinToString(" · ")
}

private fun titleKeyOf(kind: MovieKind, tmdbId: Long): String {
    // The kind is lowercased, so a SHOW with id 42 gives "show:42". Details and search results
    // share this format.
    return "${kind.name.lowercase()}:$tmdbId"
}

fun MovieDetails.titleKey(): String = titleKeyOf(kind, tmdbId)

fun MovieBlock.titleKey(): String? = details?.titleKey()

fun MovieSearchResult.titleKey(): String = titleKeyOf(kind, tmdbId)

fun MovieBlock.watchState(): WatchState {
    return WatchState(status = watchStatus, ratingHalfStars = ratingHalfStars, changedAt = watchStateChangedAt)
}

fun MovieBlock.withWatchState(state: WatchState, now: Long): MovieBlock {
    return copy(
        watchStatus = state.status,
        ratingHalfStars = state.ratingHalfStars,
        watchStateChangedAt = state.changedAt,
        updatedAt = now,
    )
}

val MovieTrailer.youtubeLink: String
    get() = "https://www.youtube.com/watch?v=$youtubeKey"

val MovieWatchProviders.allProviders: List<MovieNamedLogo>
    get() = stream + rent + buy

fun MovieBlock.mediaFilePaths(): List<String> {
    val value = details ?: return emptyList()
    val logos = value.productionCompanies + value.networks + (value.watchProviders?.allProviders ?: emptyList())
    // The poster comes first, then cast photos, season posters and logos. Null paths are skipped
    // and duplicates are kept.
    return listOfNotNull(value.posterFilePath) +
        value.cast.mapNotNull { it.photoFilePath } +
        value.seasons.mapNotNull { season -> season.posterFilePath } +
        logos.mapNotNull { it.logoFilePath }
}

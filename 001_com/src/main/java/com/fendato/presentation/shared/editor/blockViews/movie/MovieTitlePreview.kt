/*
 * Shows a preview dialog for a movie or show title. Full details are fetched through the injected
 * MovieTitleSource, and a placeholder built from the preview data is shown until they arrive.
 * Extension mappers turn role and search results into MovieTitleToPreview, and turn details back
 * into a search result. The dialog passes a synthetic MovieBlock and the current details to
 * MovieDetailsDialog.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember

import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.MoviePersonRole
import com.fendato.domain.model.MovieSearchResult
import com.fendato.domain.model.titleKey
import com.fendato.domain.movie.MovieTitleSource

import org.koin.compose.koinInject

/**
 * Null unless a composition provides a WatchlistAdder.
 */
internal val LocalWatchlistAdder = compositionLocalOf<WatchlistAdder?> { null }

fun MoviePersonRole.toTitleToPreview() = MovieTitleToPreview(
    tmdbId = tmdbId,
    kind = kind,
    title = title,
    yearText = yearText,
    posterUrl = posterUrl,
)

fun MovieSearchResult.toTitleToPreview() = MovieTitleToPreview(
    tmdbId = tmdbId,
    kind = kind,
    title = title,
    yearText = yearText,
    posterUrl = posterUrl,
)

/**
 * Other detail fields, such as posterFilePath, are not carried over.
 */
fun MovieDetails.toSearchResult() = MovieSearchResult(
    tmdbId = tmdbId,
    kind = kind,
    title = title,
    yearText = yearText,
    tmdbRating = tmdbRating,
    posterUrl = posterUrl,
)

@Composable
fun MovieTitlePreviewDialog(
    title: MovieTitleToPreview,
    onDismiss: () -> Unit,
) {
    val source: MovieTitleSource = koinInject()
    val live = rememberLiveTmdbLoad(title) { source.loadDetails(title.tmdbId, title.kind, true) }
    val loaded = live.loadedValue
    val placeholder = remember(title) {
        // Minimal details built from the preview, shown until the full details have loaded.
        MovieDetails(
            tmdbId = title.tmdbId,
            kind = title.kind,
            title = title.title,
            yearText = title.yearText,
            posterUrl = title.posterUrl,
        )
    }
    val details = loaded ?: placeholder
    // The block id is "preview-" plus the title key, and the block is rebuilt whenever details
    // changes, for example when loading replaces the placeholder.
    val previewBlock = remember(details) { MovieBlock("preview-${details.titleKey()}", details) }
    MovieDetailsDialog(
        previewBlock,
        details,
        null,
        onDismiss,
        true,
        // The loading/failed state is only passed on while the placeholder is shown.
        if (loaded == null) live else null,
    )
}

package com.fendato.presentation.shared.editor.blockViews.movie

import com.fendato.domain.model.MovieKind

/**
 * The data needed to identify and load a title shown in [MovieTitlePreviewDialog].
 */
data class MovieTitleToPreview(
    val tmdbId: Long,
    val kind: MovieKind,
    val title: String,
    val yearText: String = "",
    val posterUrl: String? = null,
)

/*
 * Lists the tabs a movie details view can show, each pairing a label string resource with a flag
 * for live extras.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_seasons
import fendato.shared.generated.resources.movie_tab_cast
import fendato.shared.generated.resources.movie_tab_more_like_this
import fendato.shared.generated.resources.movie_tab_overview
import fendato.shared.generated.resources.movie_tab_reviews
import org.jetbrains.compose.resources.StringResource

/**
 * needsLiveExtras defaults to false, so only entries that pass it explicitly turn it on.
 */
internal enum class MovieDetailsTab(
    val labelResource: StringResource,
    /** Whether the tab needs extras loaded live from TMDB. */
    val needsLiveExtras: Boolean = false,
) {
    /**
     * Declaration order fixes ordinal and entries order, with OVERVIEW first.
     */
    OVERVIEW(Res.string.movie_tab_overview),
    CAST(Res.string.movie_tab_cast),
    SEASONS(Res.string.movie_seasons),
    /**
     * MORE_LIKE_THIS and REVIEWS are the only two entries with needsLiveExtras true; the other
     * three keep the default.
     */
    MORE_LIKE_THIS(Res.string.movie_tab_more_like_this, needsLiveExtras = true),
    REVIEWS(Res.string.movie_tab_reviews, needsLiveExtras = true),
}

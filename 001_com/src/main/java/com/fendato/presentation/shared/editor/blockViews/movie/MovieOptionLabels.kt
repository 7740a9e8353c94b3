/*
 * Turns the movie and watchlist domain enums into localized text by mapping each constant to a
 * generated string resource and resolving it with stringResource, so every label function except
 * nameResource is composable and can only run during composition. WatchStatus is the one type
 * whose resource key is exposed on its own, and its displayName is built on that key. Several
 * constants of different enums point to the same resource, so editing one string changes the text
 * in more than one place. shownName ties in the view enum: it pairs each WatchlistView's label
 * with its localized displayName and hands that map, together with the stored name, to
 * shownViewName.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Composable
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.model.WatchlistFilterCondition
import com.fendato.domain.model.WatchlistFilterField
import com.fendato.domain.model.WatchlistSortKey
import com.fendato.domain.model.WatchlistView
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.presentation.shared.components.shownViewName
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_date_added
import fendato.shared.generated.resources.movie_filter_condition_after
import fendato.shared.generated.resources.movie_filter_condition_at_least
import fendato.shared.generated.resources.movie_filter_condition_at_most
import fendato.shared.generated.resources.movie_filter_condition_before
import fendato.shared.generated.resources.movie_filter_condition_between
import fendato.shared.generated.resources.movie_filter_condition_ended
import fendato.shared.generated.resources.movie_filter_condition_has_any_of
import fendato.shared.generated.resources.movie_filter_condition_has_none_of
import fendato.shared.generated.resources.movie_filter_condition_is
import fendato.shared.generated.resources.movie_filter_condition_is_any_of
import fendato.shared.generated.resources.movie_filter_condition_longer_than
import fendato.shared.generated.resources.movie_filter_condition_not_rated_yet
import fendato.shared.generated.resources.movie_filter_condition_on_or_after
import fendato.shared.generated.resources.movie_filter_condition_shorter_than
import fendato.shared.generated.resources.movie_filter_condition_still_airing
import fendato.shared.generated.resources.movie_filter_condition_within_the_past
import fendato.shared.generated.resources.movie_filter_release_date
import fendato.shared.generated.resources.movie_filter_show_status
import fendato.shared.generated.resources.movie_filter_type
import fendato.shared.generated.resources.movie_genre
import fendato.shared.generated.resources.movie_kind_movie
import fendato.shared.generated.resources.movie_kind_movies
import fendato.shared.generated.resources.movie_kind_show
import fendato.shared.generated.resources.movie_kind_shows
import fendato.shared.generated.resources.movie_runtime
import fendato.shared.generated.resources.movie_sort_title
import fendato.shared.generated.resources.movie_sort_year
import fendato.shared.generated.resources.movie_status
import fendato.shared.generated.resources.movie_tmdb_rating
import fendato.shared.generated.resources.movie_watch_status_not_watched
import fendato.shared.generated.resources.movie_watch_status_watched
import fendato.shared.generated.resources.movie_watch_status_watching
import fendato.shared.generated.resources.movie_watchlist_view_board
import fendato.shared.generated.resources.movie_watchlist_view_gallery
import fendato.shared.generated.resources.movie_watchlist_view_list
import fendato.shared.generated.resources.movie_your_rating
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** Display labels for the movie/TV domain enums. */
@Composable
fun MovieKind.displayName(): String = when (this) {
    // Each when here is an exhaustive expression with no else branch, so adding a MovieKind
    // constant stops compilation until it gets a label here and in pluralDisplayName.
    MovieKind.MOVIE -> stringResource(Res.string.movie_kind_movie)
    MovieKind.SHOW -> stringResource(Res.string.movie_kind_show)
}

/** The plural label of the kind. */
@Composable
fun MovieKind.pluralDisplayName(): String = when (this) {
    // The plural labels are separate resources rather than the singular with a suffix, so each
    // locale supplies its own plural word.
    MovieKind.MOVIE -> stringResource(Res.string.movie_kind_movies)
    MovieKind.SHOW -> stringResource(Res.string.movie_kind_shows)
}

/**
 * A plain property rather than a composable, so code outside composition can obtain the key and
 * resolve it itself. Because displayName below goes through it, this is the only place that maps
 * watch statuses to strings.
 */
val WatchStatus.nameResource: StringResource
    get() = when (this) {
        WatchStatus.NOT_WATCHED -> Res.string.movie_watch_status_not_watched
        WatchStatus.WATCHING -> Res.string.movie_watch_status_watching
        WatchStatus.WATCHED -> Res.string.movie_watch_status_watched
    }

/**
 * Resolving through nameResource means the composed label and any label resolved from the key
 * always come from the same resource.
 */
@Composable
fun WatchStatus.displayName(): String = stringResource(this.nameResource)

/**
 * shownName at the end of the file calls this for every WatchlistView entry to build its label
 * map, so a change here also changes how stored view names are shown.
 */
@Composable
fun WatchlistView.displayName(): String = when (this) {
    WatchlistView.LIST -> stringResource(Res.string.movie_watchlist_view_list)
    WatchlistView.BOARD -> stringResource(Res.string.movie_watchlist_view_board)
    WatchlistView.GALLERY -> stringResource(Res.string.movie_watchlist_view_gallery)
}

@Composable
fun WatchlistSortKey.displayName(): String = when (this) {
    // STATUS uses movie_status, the same key as the STATUS filter field, so changing that string
    // renames both the sort option and the filter field.
    WatchlistSortKey.STATUS -> stringResource(Res.string.movie_status)
    WatchlistSortKey.YOUR_RATING -> stringResource(Res.string.movie_your_rating)
    WatchlistSortKey.TMDB_RATING -> stringResource(Res.string.movie_tmdb_rating)
    WatchlistSortKey.YEAR -> stringResource(Res.string.movie_sort_year)
    // DATE_ADDED shares movie_date_added with the DATE_ADDED filter field, while YEAR and TITLE
    // have keys used only for sorting.
    WatchlistSortKey.DATE_ADDED -> stringResource(Res.string.movie_date_added)
    WatchlistSortKey.TITLE -> stringResource(Res.string.movie_sort_title)
}

/** The name of the field a filter applies to. */
@Composable
fun WatchlistFilterField.displayName(): String = when (this) {
    // TYPE has its own filter key and does not reuse the MovieKind labels.
    WatchlistFilterField.TYPE -> stringResource(Res.string.movie_filter_type)
    WatchlistFilterField.STATUS -> stringResource(Res.string.movie_status)
    WatchlistFilterField.GENRE -> stringResource(Res.string.movie_genre)
    WatchlistFilterField.RELEASE_DATE -> stringResource(Res.string.movie_filter_release_date)
    // DATE_ADDED, YOUR_RATING and TMDB_RATING resolve to the same resources as the matching sort
    // keys, so each of these labels reads the same in the sort and filter menus.
    WatchlistFilterField.DATE_ADDED -> stringResource(Res.string.movie_date_added)
    WatchlistFilterField.YOUR_RATING -> stringResource(Res.string.movie_your_rating)
    WatchlistFilterField.TMDB_RATING -> stringResource(Res.string.movie_tmdb_rating)
    WatchlistFilterField.RUNTIME -> stringResource(Res.string.movie_runtime)
    WatchlistFilterField.SHOW_STATUS -> stringResource(Res.string.movie_filter_show_status)
}

/** A condition's operator phrase. */
@Composable
fun WatchlistFilterCondition.displayName(): String = when (this) {
    // Each operator resolves to its own phrase except the two past-window conditions. A new
    // WatchlistFilterCondition constant will not compile until it is given a branch here.
    WatchlistFilterCondition.IS -> stringResource(Res.string.movie_filter_condition_is)
    WatchlistFilterCondition.IS_ANY_OF -> stringResource(Res.string.movie_filter_condition_is_any_of)
    WatchlistFilterCondition.HAS_ANY_OF -> stringResource(Res.string.movie_filter_condition_has_any_of)
    WatchlistFilterCondition.HAS_NONE_OF -> stringResource(Res.string.movie_filter_condition_has_none_of)
    // BEFORE, AFTER and ON_OR_AFTER each have their own key, so the strict and inclusive bounds
    // stay distinguishable in the UI.
    WatchlistFilterCondition.BEFORE -> stringResource(Res.string.movie_filter_condition_before)
    WatchlistFilterCondition.AFTER -> stringResource(Res.string.movie_filter_condition_after)
    WatchlistFilterCondition.ON_OR_AFTER -> stringResource(Res.string.movie_filter_condition_on_or_after)
    WatchlistFilterCondition.BETWEEN -> stringResource(Res.string.movie_filter_condition_between)
    // Both window kinds share one label.
    WatchlistFilterCondition.WITHIN_PAST_DAYS,
    WatchlistFilterCondition.WITHIN_PAST_YEARS -> stringResource(Res.string.movie_filter_condition_within_the_past)
    // AT_LEAST and AT_MOST resolve to separate keys from the date-bound phrases above.
    WatchlistFilterCondition.AT_LEAST -> stringResource(Res.string.movie_filter_condition_at_least)
    WatchlistFilterCondition.AT_MOST -> stringResource(Res.string.movie_filter_condition_at_most)
    WatchlistFilterCondition.NOT_RATED_YET -> stringResource(Res.string.movie_filter_condition_not_rated_yet)
    WatchlistFilterCondition.SHORTER_THAN -> stringResource(Res.string.movie_filter_condition_shorter_than)
    WatchlistFilterCondition.LONGER_THAN -> stringResource(Res.string.movie_filter_condition_longer_than)
    // STILL_AIRING and ENDED map to their own phrases rather than to labels of another enum.
    WatchlistFilterCondition.STILL_AIRING -> stringResource(Res.string.movie_filter_condition_still_airing)
    WatchlistFilterCondition.ENDED -> stringResource(Res.string.movie_filter_condition_ended)
}

/** The view's name for display, resolved against each view type's label and its localized name. */
@Composable
fun WatchlistViewSettings.shownName(): String =
    shownViewName(name, WatchlistView.entries.associate { it.label to it.displayName() })

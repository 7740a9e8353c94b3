package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Composable
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistFilter
import com.fendato.domain.model.WatchlistFilterCondition
import com.fendato.domain.model.WatchlistFilterField
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.model.starsTextOf
import com.fendato.domain.movie.isUsable
import com.fendato.domain.util.format.decimalText
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_chip_added_after
import fendato.shared.generated.resources.movie_watchlist_chip_added_before
import fendato.shared.generated.resources.movie_watchlist_chip_added_in_past_days
import fendato.shared.generated.resources.movie_watchlist_chip_between
import fendato.shared.generated.resources.movie_watchlist_chip_before
import fendato.shared.generated.resources.movie_watchlist_chip_not
import fendato.shared.generated.resources.movie_watchlist_chip_not_rated_yet
import fendato.shared.generated.resources.movie_watchlist_chip_only
import fendato.shared.generated.resources.movie_watchlist_chip_or_later
import fendato.shared.generated.resources.movie_watchlist_chip_past_years
import fendato.shared.generated.resources.movie_watchlist_chip_still_airing
import fendato.shared.generated.resources.movie_watchlist_chip_stars_and_up
import fendato.shared.generated.resources.movie_watchlist_chip_tmdb_at_least
import fendato.shared.generated.resources.movie_watchlist_chip_tmdb_up_to
import fendato.shared.generated.resources.movie_watchlist_chip_under
import fendato.shared.generated.resources.movie_watchlist_chip_over
import fendato.shared.generated.resources.movie_watchlist_chip_up_to_stars
import fendato.shared.generated.resources.movie_watchlist_chip_ended
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

@Composable
private fun WatchlistFilter.chipLabel(): String {
    // Filters that aren't usable show only the field name, so a chip is never built from missing
    // picks or dates.
    if (!isUsable()) return displayName(field)
    val picks = this.picks.map { pickLabelOf(field, it) }.joinToString(", ")
    // A missing number counts as 0.0, so day, year, minute and rating chips show zero instead of
    // failing.
    val number = this.number ?: 0.0
    // Truncates toward zero, so 2.9 days reads as 2.
    val whole = number.toInt()
    return when (condition) {
        WatchlistFilterCondition.IS -> stringResource(Res.string.movie_watchlist_chip_only, picks)
        WatchlistFilterCondition.IS_ANY_OF, WatchlistFilterCondition.HAS_ANY_OF -> picks
        WatchlistFilterCondition.HAS_NONE_OF -> stringResource(Res.string.movie_watchlist_chip_not, picks)
        WatchlistFilterCondition.BEFORE ->
            if (field == WatchlistFilterField.DATE_ADDED) {
                stringResource(Res.string.movie_watchlist_chip_added_before, dateChipText(date))
            } else {
                stringResource(Res.string.movie_watchlist_chip_before, yearOrDateText(date, isRangeEnd = false))
            }
        // AFTER always uses the date-added wording, whatever the field.
        WatchlistFilterCondition.AFTER ->
            stringResource(Res.string.movie_watchlist_chip_added_after, dateChipText(date))
        WatchlistFilterCondition.ON_OR_AFTER ->
            stringResource(Res.string.movie_watchlist_chip_or_later, yearOrDateText(date, isRangeEnd = false))
        WatchlistFilterCondition.BETWEEN ->
            stringResource(
                Res.string.movie_watchlist_chip_between,
                yearOrDateText(date, isRangeEnd = false),
                yearOrDateText(endDate, isRangeEnd = true),
            )
        WatchlistFilterCondition.WITHIN_PAST_DAYS ->
            pluralStringResource(Res.plurals.movie_watchlist_chip_added_in_past_days, whole, whole)
        WatchlistFilterCondition.WITHIN_PAST_YEARS ->
            pluralStringResource(Res.plurals.movie_watchlist_chip_past_years, whole, whole)
        WatchlistFilterCondition.SHORTER_THAN -> stringResource(Res.string.movie_watchlist_chip_under, minutesText(whole))
        WatchlistFilterCondition.LONGER_THAN -> stringResource(Res.string.movie_watchlist_chip_over, minutesText(whole))
        WatchlistFilterCondition.AT_LEAST ->
            if (field == WatchlistFilterField.YOUR_RATING) {
                // The rating is doubled before truncating, so a value of 3.5 passes 7 to
                // starsTextOf and 3.25 passes 6.
                stringResource(Res.string.movie_watchlist_chip_stars_and_up, starsTextOf((number * 2).toInt()))
            } else {
                stringResource(Res.string.movie_watchlist_chip_tmdb_at_least, numberText(number))
            }
        WatchlistFilterCondition.AT_MOST ->
            if (field == WatchlistFilterField.YOUR_RATING) {
                // Doubled the same way as AT_LEAST, so 2.5 passes 5.
                stringResource(Res.string.movie_watchlist_chip_up_to_stars, starsTextOf((number * 2).toInt()))
            } else {
                stringResource(Res.string.movie_watchlist_chip_tmdb_up_to, numberText(number))
            }
        WatchlistFilterCondition.NOT_RATED_YET -> stringResource(Res.string.movie_watchlist_chip_not_rated_yet)
        WatchlistFilterCondition.STILL_AIRING -> stringResource(Res.string.movie_watchlist_chip_still_airing)
        WatchlistFilterCondition.ENDED -> stringResource(Res.string.movie_watchlist_chip_ended)
    }
}

/**
 * A null date gives an empty string.
 */
private fun dateChipText(date: LocalDate?): String = date?.let(::releaseDateText).orEmpty()

// A date on the first day of a year (or the last day, for a range end) is shown as just the year.
private fun yearOrDateText(date: LocalDate?, isRangeEnd: Boolean): String {
    if (date == null) return ""
    // For example, 2020-01-01 to 2020-12-31 reads as "2020" to "2020", while 2020-12-31 as a range
    // start shows the full date.
    val isYearEdge = if (isRangeEnd) {
        date.month == Month.DECEMBER && date.day == 31
    } else {
        date.month == Month.JANUARY && date.day == 1
    }
    return if (isYearEdge) date.year.toString() else releaseDateText(date)
}

private fun numberText(number: Double): String = decimalText(number, 0, 2)

private fun changeFilters(
    editor: WatchlistBlockEditor,
    block: WatchlistBlock,
    view: WatchlistViewSettings,
    change: (List<WatchlistFilter>) -> List<WatchlistFilter>,
) = editor.changeView(block.id, view.id) { it.copy(filters = change(it.filters)) }

/**
 * The new filter goes to the end of the list. Adding the same field again creates another filter.
 */
internal fun addFilter(
    editor: WatchlistBlockEditor,
    block: WatchlistBlock,
    view: WatchlistViewSettings,
    field: WatchlistFilterField,
) = changeFilters(editor, block, view) { it + WatchlistFilter(field = field) }

/**
 * Only entries whose id matches are replaced, in place and in order. If no id matches, the list
 * comes back unchanged.
 */
private fun filterListWithChange(
    filter: WatchlistFilter,
    change: (WatchlistFilter) -> WatchlistFilter,
    list: List<WatchlistFilter>,
) = list.map { other -> if (other.id == filter.id) change(other) else other }

/**
 * The change runs on the entry currently in the list, not on the passed filter, which only
 * supplies the id to match.
 */
private fun applyFilterChange(
    filter: WatchlistFilter,
    editor: WatchlistBlockEditor,
    block: WatchlistBlock,
    openView: WatchlistViewSettings,
    change: (WatchlistFilter) -> WatchlistFilter,
) = changeFilters(
    editor,
    block,
    openView,
) { list ->
    filterListWithChange(
        filter,
        change,
        list,
    )
}

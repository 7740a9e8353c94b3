package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.WatchlistFilter
import com.fendato.domain.model.WatchlistFilterCondition
import com.fendato.domain.model.WatchlistFilterField
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_out_of_ten
import fendato.shared.generated.resources.movie_watchlist_date_from
import fendato.shared.generated.resources.movie_watchlist_date_to
import fendato.shared.generated.resources.movie_watchlist_number_of_days
import fendato.shared.generated.resources.movie_watchlist_number_of_minutes
import fendato.shared.generated.resources.movie_watchlist_number_of_years
import fendato.shared.generated.resources.movie_watchlist_pick_a_date
import fendato.shared.generated.resources.movie_watchlist_unit_days
import fendato.shared.generated.resources.movie_watchlist_unit_minutes
import fendato.shared.generated.resources.movie_watchlist_unit_years
import fendato.shared.generated.resources.movie_watchlist_zero_to_ten
import org.jetbrains.compose.resources.stringResource

/*
 * Lays out the value editor for one watchlist filter, chosen by the filter's condition.
 */
@Composable
private fun WatchlistFilterValue(
    filter: WatchlistFilter,
    titles: List<MovieBlock>,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
) {
    // Every branch shares the same 8dp vertical padding.
    val modifier = Modifier.padding(top = 8.dp, bottom = 8.dp)
    when (filter.condition) {
        WatchlistFilterCondition.IS,
        WatchlistFilterCondition.IS_ANY_OF,
        WatchlistFilterCondition.HAS_ANY_OF,
        WatchlistFilterCondition.HAS_NONE_OF -> Box(modifier = modifier) {
            // Only IS allows a single choice. The other pick conditions allow several at once.
            WatchlistFilterPicksValue(
                filter = filter,
                choices = pickChoicesOf(filter, titles),
                singleSelect = filter.condition == WatchlistFilterCondition.IS,
                onChange = onChange,
            )
        }
        // These conditions write only date and leave endDate as it was.
        WatchlistFilterCondition.BEFORE,
        WatchlistFilterCondition.AFTER,
        WatchlistFilterCondition.ON_OR_AFTER -> Box(modifier = modifier) {
            WatchlistFilterDateValue(
                date = filter.date,
                placeholder = stringResource(Res.string.movie_watchlist_pick_a_date),
                onDateChosen = { date -> onChange { it.copy(date = date) } },
            )
        }
        // For BETWEEN, date holds the start and endDate holds the end. Nothing here keeps them in
        // order.
        WatchlistFilterCondition.BETWEEN -> Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            WatchlistFilterDateValue(
                date = filter.date,
                placeholder = stringResource(Res.string.movie_watchlist_date_from),
                onDateChosen = { date -> onChange { it.copy(date = date) } },
            )
            WatchlistFilterDateValue(
                date = filter.endDate,
                placeholder = stringResource(Res.string.movie_watchlist_date_to),
                onDateChosen = { date -> onChange { it.copy(endDate = date) } },
            )
        }
        // Days, years and minutes all share the one number field. Only the placeholder and unit
        // text change with the condition.
        WatchlistFilterCondition.WITHIN_PAST_DAYS -> Box(modifier = modifier) {
            WatchlistFilterNumberValue(
                number = filter.number,
                placeholder = stringResource(Res.string.movie_watchlist_number_of_days),
                unit = stringResource(Res.string.movie_watchlist_unit_days),
                onNumberChange = { number -> onChange { it.copy(number = number) } },
            )
        }
        WatchlistFilterCondition.WITHIN_PAST_YEARS -> Box(modifier = modifier) {
            WatchlistFilterNumberValue(
                number = filter.number,
                placeholder = stringResource(Res.string.movie_watchlist_number_of_years),
                unit = stringResource(Res.string.movie_watchlist_unit_years),
                onNumberChange = { number -> onChange { it.copy(number = number) } },
            )
        }
        WatchlistFilterCondition.SHORTER_THAN,
        WatchlistFilterCondition.LONGER_THAN -> Box(modifier = modifier) {
            WatchlistFilterNumberValue(
                number = filter.number,
                placeholder = stringResource(Res.string.movie_watchlist_number_of_minutes),
                unit = stringResource(Res.string.movie_watchlist_unit_minutes),
                onNumberChange = { number -> onChange { it.copy(number = number) } },
            )
        }
        WatchlistFilterCondition.AT_LEAST,
        WatchlistFilterCondition.AT_MOST -> Box(modifier = modifier) {
            // Only YOUR_RATING uses the star picker. Every other field with AT_LEAST or AT_MOST
            // gets a plain number entry on a 0 to 10 scale.
            if (filter.field == WatchlistFilterField.YOUR_RATING) {
                // The picker works in whole steps of twice the stored number, so 3.5 shows as 7
                // and a pick of 7 is saved back as 3.5. toInt truncates, so a stored 3.7 shows as
                // 7. A null number stays null both ways.
                val rating = filter.number?.times(2)?.toInt()
                StarRatingPicker(
                    rating,
                    chipContainerColor(),
                    { newRating ->
                        onChange { it.copy(number = newRating?.let { r -> r.toDouble() / 2.0 }) }
                    },
                )
            } else {
                // highestNumber sets the top of the scale to 10.0, matching the zero-to-ten
                // placeholder and the out-of-ten unit.
                WatchlistFilterNumberValue(
                    number = filter.number,
                    placeholder = stringResource(Res.string.movie_watchlist_zero_to_ten),
                    unit = stringResource(Res.string.movie_out_of_ten),
                    highestNumber = 10.0,
                    onNumberChange = { number -> onChange { it.copy(number = number) } },
                )
            }
        }
        // These conditions take no value, so only a small gap is drawn.
        WatchlistFilterCondition.NOT_RATED_YET,
        WatchlistFilterCondition.STILL_AIRING,
        WatchlistFilterCondition.ENDED -> Spacer(Modifier.height(4.dp))
    }
}

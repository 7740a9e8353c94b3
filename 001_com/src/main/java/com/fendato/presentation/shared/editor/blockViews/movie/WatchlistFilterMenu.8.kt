/*
 * Builds the editing UI for a single watchlist filter in the movie block editor.
 * WatchlistFilterEditor lays out a header row with the condition choice and a remove button, then
 * hands off to WatchlistFilterValue, which chooses an input by the filter's field; pick-option
 * filters go on to WatchlistFilterPicksValue. Every condition or value edit is sent up through
 * onChange as an updater function rather than a finished filter, so each change copies only its
 * own property onto whatever filter the caller applies it to. The composables keep no state of
 * their own; all they show comes from the filter argument.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.WatchlistFilter
import com.fendato.domain.model.WatchlistFilterField
import com.fendato.domain.movie.conditions
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_pick_options
import fendato.shared.generated.resources.movie_watchlist_remove_filter
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.stringResource

// Editor for one watchlist filter: its condition, a remove button, and the
// value the filter compares against.
@Composable
private fun WatchlistFilterEditor(
    filter: WatchlistFilter,
    titles: List<MovieBlock>,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
    onRemove: () -> Unit,
) {
    // The header row comes first and the value input sits beneath it, both inside
    // MovieMenuContent.
    MovieMenuContent {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only offer a condition menu when the field has more than one condition.
            if (filter.field.conditions.size > 1) {
                // The layer gets the field's display name as its title, a trigger showing the
                // current condition that calls openLayer on click, and a body listing each
                // condition; picking one hands the copy-with-condition update to closeLayerAnd
                // instead of calling onChange directly.
                MovieMenuLayer(
                    displayName(filter.field),
                    { openLayer ->
                        Text(
                            text = displayName(filter.condition),
                            modifier = Modifier
                                .clickable(onClick = openLayer)
                                .padding(vertical = 5.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    },
                    fillWidth = false,
                ) { closeLayerAnd ->
                    filter.field.conditions.forEach { condition ->
                        MovieMenuItem(
                            text = displayName(condition),
                            onClick = {
                                closeLayerAnd { onChange { existing -> existing.copy(condition = condition) } }
                            },
                        )
                    }
                }
            } else {
                // With a single condition there is nothing to choose, so this text is not
                // clickable; the same vertical padding keeps the row height in line with the menu
                // trigger.
                Text(
                    text = displayName(filter.condition),
                    modifier = Modifier
                        .padding(horizontal = 0.dp, vertical = 5.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
            // The weighted spacer takes the leftover width, pushing the remove button to the row's
            // end.
            Spacer(modifier = Modifier.weight(1f))
            WatchlistCloseButton(contentDescription = stringResource(Res.string.movie_watchlist_remove_filter), inset = 4.dp, onClick = onRemove)
        }

        // Value edits use the same onChange as condition edits, so the caller handles both the
        // same way.
        WatchlistFilterValue(filter = filter, titles = titles, onChange = onChange)
    }
}

@Composable
private fun WatchlistFilterValue(
    filter: WatchlistFilter,
    titles: List<MovieBlock>,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
) {
    // Fields without a branch fall to else and show no value input.
    when (filter.field) {
        WatchlistFilterField.DATE_WATCHED -> WatchlistDateInput(
            date = filter.date,
            onDateChange = { date -> onChange { existing -> existing.copy(date = date) } },
        )

        // This is a range: the first input edits date and the second edits endDate, and each
        // copies only its own property.
        WatchlistFilterField.LAST_WATCHED -> Row(verticalAlignment = Alignment.CenterVertically) {
            WatchlistDateInput(
                date = filter.date,
                onDateChange = { date -> onChange { existing -> existing.copy(date = date) } },
            )
            WatchlistDateInput(
                date = filter.endDate,
                onDateChange = { date -> onChange { existing -> existing.copy(endDate = date) } },
            )
        }

        // WATCH_COUNT, DURATION and YEAR_WATCHED all read and write the same number property.
        WatchlistFilterField.WATCH_COUNT -> WatchlistNumberInput(
            number = filter.number,
            onNumberChange = { number -> onChange { existing -> existing.copy(number = number) } },
        )

        WatchlistFilterField.DURATION -> WatchlistNumberInput(
            number = filter.number,
            onNumberChange = { number -> onChange { existing -> existing.copy(number = number) } },
        )

        WatchlistFilterField.YEAR_WATCHED -> WatchlistNumberInput(
            number = filter.number,
            onNumberChange = { number -> onChange { existing -> existing.copy(number = number) } },
        )

        // For example, 3.5 stars becomes (3.5 * 2).roundToInt() = 7 half-stars, and choosing 7
        // writes 7 / 2.0 = 3.5; null stays null both ways. A typed 3.3 shows as 7 half-stars (6.6
        // rounds up) but stays stored as 3.3 until the half-star input is used.
        WatchlistFilterField.RATING -> {
            // The rating is stored as stars; the input works in half-stars.
            HalfStarRatingInput(
                halfStars = filter.number?.let { (it * 2).roundToInt() },
                onHalfStarsChange = { halfStars ->
                    onChange { existing -> existing.copy(number = halfStars?.let { half -> half / 2.0 }) }
                },
            )
            // This plain number input edits the same number property, so each input reflects the
            // other's changes.
            WatchlistNumberInput(
                number = filter.number,
                onNumberChange = { number -> onChange { existing -> existing.copy(number = number) } },
            )
        }

        WatchlistFilterField.PICK_OPTIONS -> WatchlistFilterPicksValue(filter = filter, onChange = onChange)

        else -> Unit
    }
}

@Composable
private fun WatchlistFilterPicksValue(
    filter: WatchlistFilter,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
) {
    // Picks are shown comma-separated, so values ["a", "b"] read as "a, b".
    val shownValue = filter.values.joinToString(", ")
    MovieMenuLayer(
        stringResource(Res.string.movie_watchlist_pick_options),
        { openLayer ->
            Row(modifier = Modifier.clickable(onClick = openLayer)) {
                // An empty list gives an empty string, so the pick-options label is shown instead
                // and the second argument is true.
                WatchlistFilterValueText(
                    shownValue.ifEmpty { stringResource(Res.string.movie_watchlist_pick_options) },
                    shownValue.isEmpty(),
                )
            }
        },
        fillWidth = false,
    ) { closeLayerAnd ->
        WatchlistPicksEditor(
            picks = filter.values,
            onPicksChange = { picks -> onChange { existing -> existing.copy(values = picks) } },
        )
    }
}

/*
 * Shows a watchlist filter's current picks as one joined label in a movie menu layer, whose popup
 * lets the user pick from the given choices; edits go back through onChange as a function from the
 * old filter to the new one.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.model.WatchlistFilter
import com.fendato.domain.model.WatchlistFilterField
import com.fendato.domain.movie.genreChoices
import com.fendato.presentation.shared.components.MinimalDatePickerDialog
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime

/** The picks value: the labels of the filter's picks, opening a layer with the choices. */
@Composable
private fun WatchlistFilterPicksValue(
    filter: WatchlistFilter,
    choices: List<String>,
    picksOnlyOne: Boolean,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
) {
    // Each pick is labelled through its field, so picks [a, b] show as "labelA, labelB", and no
    // picks show an empty string.
    val shownValue = filter.picks.map { pickLabelOf(filter.field, it) }.joinToString(", ")
    // The layer content gets this scope and close, so picking can dismiss the layer; picksOnlyOne
    // is forwarded to limit selection.
    MovieMenuLayer(
        label = filter.field.displayName(),
        content = { openLayer -> pickValueLabel(shownValue, openLayer) },
        flipLayerListToFit = false,
        layerContent = { close ->
            pickLayerContent(choices, filter, picksOnlyOne, onChange, this, close)
        },
    )
}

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

/**
 * The pick choices for the filter's field: type, status and genre offer their full list, other
 * fields none. Any pick the filter holds that is not among them is added at the end.
 */
private fun pickChoicesOf(filter: WatchlistFilter, titles: List<MovieBlock>): List<String> {
    val choices = when (filter.field) {
        WatchlistFilterField.TYPE -> MovieKind.entries.map { it.name }
        WatchlistFilterField.STATUS -> WatchStatus.entries.map { it.name }
        WatchlistFilterField.GENRE -> genreChoices(titles)
        else -> emptyList()
    }
    // Picks the filter still holds but the choices no longer offer stay listed after them, so they
    // remain visible and can be unpicked. For example, choices [A, B] and picks [C, A] give [A, B,
    // C].
    return choices + filter.picks.filter { it !in choices }
}

/** The value name shown for one picked [pick]; type and status use the existing display names. */
@Composable
private fun pickLabelOf(field: WatchlistFilterField, pick: String): String =
    when (field) {
        // A pick that matches no entry name falls back to the raw string instead of being dropped.
        WatchlistFilterField.TYPE -> MovieKind.entries.find { it.name == pick }?.pluralDisplayName() ?: pick
        WatchlistFilterField.STATUS -> WatchStatus.entries.find { it.name == pick }?.displayName() ?: pick
        else -> pick
    }

/** The picks value: the labels of the filter's picks, opening a layer with the choices. */
@Composable
private fun WatchlistFilterPicksValue(
    filter: WatchlistFilter,
    choices: List<String>,
    picksOnlyOne: Boolean,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
) {
    // No picks give an empty string.
    val shownValue = filter.picks.map { pickLabelOf(filter.field, it) }.joinToString(", ")
    MovieMenuLayer(
        label = filter.field.displayName(),
        content = { openLayer -> pickValueLabel(shownValue, openLayer) },
        flipLayerListToFit = false,
        layerContent = { close ->
            pickLayerContent(choices, filter, picksOnlyOne, onChange, this, close)
        },
    )
}

/**
 * A calendar date value: tapping it opens the date picker on [date], and a pick passes the chosen
 * date to [onDateChosen]. A null [date] shows [placeholder].
 */
@Composable
private fun WatchlistFilterDateValue(
    date: LocalDate?,
    placeholder: String,
    onDateChosen: (LocalDate) -> Unit,
) {
    var showsDatePicker by remember { mutableStateOf(false) }
    val timeZone = TimeZone.currentSystemDefault()
    WatchlistFilterValueBox(onClick = { showsDatePicker = true }) {
        dateValueLabel(date = date, placeholder = placeholder)
    }
    if (showsDatePicker) {
        // The date becomes midnight in the same zone that converts the picked millis back, so the
        // picker's millis round-trip to the same calendar date.
        val selectedMillis = date?.atStartOfDayIn(timeZone)?.toEpochMilliseconds()
        // Keyed on the callback and zone so the handler never uses a stale one of either.
        val onPicked = remember(onDateChosen, timeZone) {
            { millis: Long ->
                onDateChosen(Instant.fromEpochMilliseconds(millis).toLocalDateTime(timeZone).date)
                // The picker closes only after the chosen date has been passed on.
                showsDatePicker = false
            }
        }
        MinimalDatePickerDialog(
            selectedDateMillis = selectedMillis,
            onDismissRequest = { showsDatePicker = false },
            onDateSelected = onPicked,
        )
    }
}

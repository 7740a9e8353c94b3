/*
 * Builds the filter menu and the row of filter chips for one open watchlist view. Every edit takes
 * the same path: a UI callback produces a transform of a single WatchlistFilter, and
 * applyFilterChange maps that transform over the view's filter list by id. changeFilters then
 * hands the new list to editor.changeView, along with the block and view ids. The menu shows, for
 * each filter, a condition picker, a value editor chosen by the condition and a remove option,
 * followed by the field choices that append a new filter. Apart from transient picker and
 * text-field state, nothing is kept here; the filters are always read from openView.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistFilter
import com.fendato.domain.model.WatchlistFilterField
import com.fendato.domain.model.WatchlistViewSettings
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_filter
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import com.fendato.domain.model.WatchlistFilterCondition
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.movie.genreChoices
import com.fendato.presentation.shared.components.MinimalDatePickerDialog
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.components.subtleFillColor
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import com.fendato.presentation.shared.components.smallRoundedCornerShape
import com.fendato.presentation.shared.components.selectedOptionBackground
import fendato.shared.generated.resources.movie_watchlist_remove_filter
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.painterResource
import com.fendato.domain.model.starsTextOf
import com.fendato.domain.movie.isUsable
import com.fendato.domain.util.format.decimalText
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
import kotlinx.datetime.Month
import org.jetbrains.compose.resources.pluralStringResource
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.key
import com.fendato.domain.movie.conditions
import com.fendato.domain.movie.withCondition
import com.fendato.presentation.shared.components.MenuChoiceButton
import fendato.shared.generated.resources.movie_watchlist_add_filter
import fendato.shared.generated.resources.movie_watchlist_filter_by
import fendato.shared.generated.resources.movie_watchlist_pick_options
import kotlin.math.roundToInt
import androidx.compose.material3.TextField
import com.fendato.domain.movie.newWatchlistFilter
import kotlin.uuid.Uuid

/**
 * Clip shape shared by the clickable value boxes, so date values and pick values have the same
 * rounded outline.
 */
private val FilterValueShape = RoundedCornerShape(12.dp)

/**
 * Upper bound given to the number editor for ratings other than YOUR_RATING; with it, a typed 10.5
 * is passed on as null instead of 10.5.
 */
private const val TMDB_HIGHEST_RATING = 10.0

/**
 * The filters are read from openView, not from block, so the menu lists what the passed view
 * holds. Each callback captures the filter it was built for and finds it again by id when the
 * change is applied.
 */
@Composable
fun WatchlistFilterMenu(
    expanded: Boolean,
    block: WatchlistBlock,
    openView: WatchlistViewSettings,
    titles: List<MovieBlock>,
    editor: WatchlistBlockEditor,
    onDismiss: () -> Unit,
) {
    // The filter editors come in list order, followed by the field choices, so a newly added
    // filter appears after the existing ones.
    MovieMenu(
        expanded,
        stringResource(Res.string.movie_watchlist_filter),
        onDismiss,
    ) { _ ->
        openView.filters.forEach { filter ->
            WatchlistFilterEditor(
                filter = filter,
                titles = titles,
                onChange = { update -> applyFilterChange(filter, editor, block, openView, update) },
                onRemove = { changeFilters(editor, block, openView) { filters -> filters.filter { it.id != filter.id } } },
            )
        }
        // Picking a field appends a fresh filter whose id is a random UUID string. Later edits and
        // removal match on that id, so two filters on the same field stay distinct.
        WatchlistFilterFieldChoices { field -> addFilter(editor, block, openView, field) }
    }
}

/** One menu option per filter field; picking one hands the field to [onPick]. */
@Composable
private fun WatchlistFilterFieldChoices(onPick: (WatchlistFilterField) -> Unit) {
    // The order of WatchlistFilterField.entries decides the order of the options.
    WatchlistFilterField.entries.forEach { field ->
        val label = field.displayName()
        // Keyed on onPick and field, so the click lambda is reused across recompositions while
        // both stay the same.
        val onClick = remember(onPick, field) { { onPick(field) } }
        MovieMenuOption(label, onClick)
    }
}

/**
 * onChange takes a transform rather than a finished filter. The transform is applied inside
 * changeFilters to the list entry with the same id, not to the filter captured here for rendering.
 */
@Composable
private fun WatchlistFilterEditor(
    filter: WatchlistFilter,
    titles: List<MovieBlock>,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
    onRemove: () -> Unit,
) {
    MovieMenuContent {
        // The condition button opens a layer with the conditions this filter's field offers.
        MovieMenuLayer(filter.field.displayName(), { openLayer -> filterConditionButton(filter, openLayer) }) { closeLayerAnd ->
            ConditionOptions(filter, onChange, closeLayerAnd)
        }
        // The value editor sits between the condition button and the remove option; its kind
        // depends on filter.condition.
        WatchlistFilterValue(filter, titles, onChange)
        // Selecting this option runs onRemove, which in WatchlistFilterMenu drops the filter from
        // the view by id.
        MovieMenuOption(filter.field.displayName(), onRemove)
    }
}

/**
 * Shows the current condition's name; a tap calls openLayer, which reveals the condition list
 * built by ConditionOptions.
 */
@Composable
private fun filterConditionButton(
    filter: WatchlistFilter,
    openLayer: () -> Unit,
) {
    MenuChoiceButton(label = filter.condition.displayName(), onClick = openLayer)
}

/**
 * Lists only the conditions in the field's conditions list and marks the current one as selected.
 * Choosing one closes the layer first and then applies withCondition to the stored filter.
 */
@Composable
private fun ColumnScope.ConditionOptions(
    filter: WatchlistFilter,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
    closeLayerAnd: (() -> Unit) -> Unit,
) {
    for (condition in filter.field.conditions) {
        MovieMenuOption(
            label = condition.displayName(),
            isSelected = condition == filter.condition,
            onClick = { closeLayerAnd { onChange { it.withCondition(condition) } } },
        )
    }
}

/*
 * Lays out the value editor for one watchlist filter, chosen by the filter's condition.
 */
@Composable
private fun WatchlistFilterValue(
    filter: WatchlistFilter,
    titles: List<MovieBlock>,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
) {
    // Every value editor gets the same vertical padding, so switching condition does not shift the
    // layout.
    val modifier = Modifier.padding(top = 8.dp, bottom = 8.dp)
    // Each condition maps to one editor kind: picks, one date, two dates, a number, a star rating,
    // or no value at all.
    when (filter.condition) {
        WatchlistFilterCondition.IS,
        WatchlistFilterCondition.IS_ANY_OF,
        WatchlistFilterCondition.HAS_ANY_OF,
        WatchlistFilterCondition.HAS_NONE_OF -> Box(modifier = modifier) {
            // Only IS replaces its pick with a single choice; IS_ANY_OF, HAS_ANY_OF and
            // HAS_NONE_OF toggle any number of picks.
            WatchlistFilterPicksValue(
                filter = filter,
                choices = pickChoicesOf(filter, titles),
                picksOnlyOne = filter.condition == WatchlistFilterCondition.IS,
                onChange = onChange,
            )
        }
        WatchlistFilterCondition.BEFORE,
        WatchlistFilterCondition.AFTER,
        WatchlistFilterCondition.ON_OR_AFTER -> Box(modifier = modifier) {
            // BEFORE, AFTER and ON_OR_AFTER all read and write the single date field; endDate is
            // left untouched.
            WatchlistFilterDateValue(
                date = filter.date,
                placeholder = stringResource(Res.string.movie_watchlist_pick_a_date),
                onDateChosen = { date -> onChange { it.copy(date = date) } },
            )
        }
        // BETWEEN edits date as the start and endDate as the end; the two pickers write their
        // fields independently of each other.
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
        // The day count is stored in the filter's Double number field, just like years and minutes
        // below.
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
        // Both length conditions share one minutes editor; the condition alone decides the
        // direction of the comparison.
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
            // For YOUR_RATING the star picker works in units of twice the stored number. A stored
            // 3.5 is shown as 7, a picked 7 is stored as 3.5, and toInt truncates, so 3.7 is shown
            // as 7.
            if (filter.field == WatchlistFilterField.YOUR_RATING) {
                val rating = filter.number?.times(2)?.toInt()
                StarRatingPicker(
                    rating,
                    chipContainerColor(),
                    { newRating ->
                        onChange { it.copy(number = newRating?.let { r -> r.toDouble() / 2.0 }) }
                    },
                )
            } else {
                // Other ratings are typed as a number from 0 to TMDB_HIGHEST_RATING; values
                // outside that range reach the filter as null.
                WatchlistFilterNumberValue(
                    number = filter.number,
                    placeholder = stringResource(Res.string.movie_watchlist_zero_to_ten),
                    unit = stringResource(Res.string.movie_out_of_ten),
                    highestNumber = TMDB_HIGHEST_RATING,
                    onNumberChange = { number -> onChange { it.copy(number = number) } },
                )
            }
        }
        // These conditions carry no value, so only a small spacer is drawn to keep the gap before
        // the remove option.
        WatchlistFilterCondition.NOT_RATED_YET,
        WatchlistFilterCondition.STILL_AIRING,
        WatchlistFilterCondition.ENDED -> Spacer(Modifier.height(4.dp))
    }
}

/**
 * The pick choices for the filter's field: type, status and genre offer their full list, other
 * fields none. Any pick the filter holds that is not among them is added at the end.
 */
private fun pickChoicesOf(filter: WatchlistFilter, titles: List<MovieBlock>): List<String> {
    // TYPE and STATUS picks are stored as enum name strings, which pickLabelOf turns back into
    // display names.
    val choices = when (filter.field) {
        WatchlistFilterField.TYPE -> MovieKind.entries.map { it.name }
        WatchlistFilterField.STATUS -> WatchStatus.entries.map { it.name }
        // Genre choices come from the titles passed in, so they depend on which titles are
        // currently shown.
        WatchlistFilterField.GENRE -> titles.genreChoices()
        else -> emptyList()
    }
    // Keeps the list order and appends stored picks that are not among the choices. For example, a
    // GENRE pick "X" that no title has any more is still listed last and can be unpicked. Fields
    // with no choice list offer just their stored picks.
    return choices + filter.picks.filter { it !in choices }
}

/** The value name shown for one picked [pick]; type and status use the existing display names. */
@Composable
private fun pickLabelOf(field: WatchlistFilterField, pick: String): String =
    when (field) {
        // A stored name that matches no entry falls back to the raw string instead of failing.
        WatchlistFilterField.TYPE -> MovieKind.entries.find { it.name == pick }?.pluralDisplayName() ?: pick
        WatchlistFilterField.STATUS -> WatchStatus.entries.find { it.name == pick }?.displayName() ?: pick
        else -> pick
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
    // Local to this composable; the dialog is shown only while this flag is true.
    var showsDatePicker by remember { mutableStateOf(false) }
    // The same zone is used both ways, so a date round-trips. The date is converted to the millis
    // of its start of day in the zone, and picked millis are converted back to a date in that
    // zone.
    val timeZone = TimeZone.currentSystemDefault()
    WatchlistFilterValueBox(onClick = { showsDatePicker = true }) {
        WatchlistFilterValueText(text = date?.let(::releaseDateText) ?: placeholder, isPlaceholder = date == null)
    }
    if (showsDatePicker) {
        // A null date opens the picker with nothing selected.
        val selectedMillis = date?.atStartOfDayIn(timeZone)?.toEpochMilliseconds()
        // Keyed on onDateChosen and timeZone. A pick first passes the date on and then closes the
        // dialog.
        val onPicked = remember(onDateChosen, timeZone) {
            { millis: Long ->
                onDateChosen(Instant.fromEpochMilliseconds(millis).toLocalDateTime(timeZone).date)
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

@Composable
private fun WatchlistFilterValueBox(
    onClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    // clip comes before background, so the fill follows the rounded shape. clickable comes before
    // padding, so the whole box, padding included, responds to taps.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(FilterValueShape)
                .background(subtleFillColor())
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        content()
    }
}

@Composable
private fun WatchlistFilterValueText(
    text: String,
    isPlaceholder: Boolean,
) {
    // Placeholders use the outline color and real values use onSurface, so an empty value is easy
    // to tell apart from a chosen one.
    val style = MaterialTheme.typography.bodyLarge
    Text(
        text = text,
        color =
            if (isPlaceholder) {
                MaterialTheme.colorScheme.outline
            } else {
                MaterialTheme.colorScheme.onSurface
            },
        style = style,
    )
}

@Composable
private fun WatchlistFilterChip(label: String, isEnabled: Boolean, onRemove: () -> Unit) {
    // The whole chip removes its filter on tap, and only when isEnabled is true. The x icon only
    // signals this and carries the remove description for accessibility.
    Row(
        modifier = Modifier
            .clip(smallRoundedCornerShape)
            .background(selectedOptionBackground)
            .clickable(enabled = isEnabled, onClick = onRemove)
            .padding(start = 10.dp, top = 4.dp, end = 6.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1
        )
        Icon(
            painter = painterResource(Res.drawable.x),
            contentDescription = stringResource(Res.string.movie_watchlist_remove_filter),
            modifier = Modifier.size(12.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
        )
    }
}

@Composable
private fun WatchlistFilter.chipLabel(): String {
    // A filter that isUsable rejects shows just its field name, so the chip never shows a
    // half-filled sentence.
    if (!isUsable()) return field.displayName()
    val picks = this.picks.map { pickLabelOf(field, it) }.joinToString(", ")
    // A null number counts as 0.0. whole truncates, so 2.9 days shows as 2.
    val number = this.number ?: 0.0
    val whole = number.toInt()
    return when (condition) {
        WatchlistFilterCondition.IS -> stringResource(Res.string.movie_watchlist_chip_only, picks)
        // Both any-of conditions show the joined pick labels alone, without any wording around
        // them.
        WatchlistFilterCondition.IS_ANY_OF, WatchlistFilterCondition.HAS_ANY_OF -> picks
        WatchlistFilterCondition.HAS_NONE_OF -> stringResource(Res.string.movie_watchlist_chip_not, picks)
        // On DATE_ADDED, BEFORE always shows the full date; on other fields the date may shrink to
        // a year through yearOrDateText.
        WatchlistFilterCondition.BEFORE ->
            if (field == WatchlistFilterField.DATE_ADDED) {
                stringResource(Res.string.movie_watchlist_chip_added_before, dateChipText(date))
            } else {
                stringResource(Res.string.movie_watchlist_chip_before, yearOrDateText(date, isRangeEnd = false))
            }
        // AFTER always uses the added-after wording, whatever the field.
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
        // As in the value editor, the star count is twice the number, so 3.5 passes 7 to
        // starsTextOf.
        WatchlistFilterCondition.AT_LEAST ->
            if (field == WatchlistFilterField.YOUR_RATING) {
                stringResource(Res.string.movie_watchlist_chip_stars_and_up, starsTextOf((number * 2).toInt()))
            } else {
                stringResource(Res.string.movie_watchlist_chip_tmdb_at_least, numberText(number))
            }
        WatchlistFilterCondition.AT_MOST ->
            if (field == WatchlistFilterField.YOUR_RATING) {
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
 * A null date gives an empty string, so the chip text simply leaves the date out.
 */
private fun dateChipText(date: LocalDate?): String = date?.let(::releaseDateText).orEmpty()

// A date on the first day of a year (or the last day, for a range end) is shown as just the year.
private fun yearOrDateText(date: LocalDate?, isRangeEnd: Boolean): String {
    if (date == null) return ""
    // As a range start, 2020-01-01 gives "2020"; as a range end, 2020-12-31 gives "2020". As a
    // start, 2020-12-31 gives the full date text.
    val isYearEdge = if (isRangeEnd) {
        date.month == Month.DECEMBER && date.day == 31
    } else {
        date.month == Month.JANUARY && date.day == 1
    }
    return if (isYearEdge) date.year.toString() else releaseDateText(date)
}

private fun numberText(number: Double): String = decimalText(number, 0, 2)

/**
 * The single path into the editor for filter edits: change receives the view's current filters and
 * returns the new list, which replaces them through copy.
 */
private fun changeFilters(
    editor: WatchlistBlockEditor,
    block: WatchlistBlock,
    view: WatchlistViewSettings,
    change: (List<WatchlistFilter>) -> List<WatchlistFilter>,
) = editor.changeView(block.id, view.id) { it.copy(filters = change(it.filters)) }

/**
 * Appends the new filter at the end of the list, so it shows last in both the menu and the chip
 * row.
 */
internal fun addFilter(
    editor: WatchlistBlockEditor,
    block: WatchlistBlock,
    view: WatchlistViewSettings,
    field: WatchlistFilterField,
) = changeFilters(editor, block, view) { it + newWatchlistFilter(Uuid.random().toString(), field) }

/**
 * Replaces only the entries whose id matches. If none match, the list comes back unchanged; if
 * several share the id, each one is changed.
 */
private fun filterListWithChange(
    filter: WatchlistFilter,
    change: (WatchlistFilter) -> WatchlistFilter,
    list: List<WatchlistFilter>,
) = list.map { other -> if (other.id == filter.id) change(other) else other }

/**
 * Ties the two steps together: the transform from a value editor is applied by id within the list
 * that changeFilters supplies.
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

@Composable
private fun WatchlistFilterPicksValue(
    filter: WatchlistFilter,
    choices: List<String>,
    picksOnlyOne: Boolean,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
) {
    // With no picks the value is an empty string, and it is still drawn in the normal,
    // non-placeholder color.
    val shownValue = filter.picks.map { pickLabelOf(filter.field, it) }.joinToString(", ")

    MovieMenuLayer(filter.field.displayName(), { openLayer ->
        WatchlistFilterValueBox(openLayer) {
            WatchlistFilterValueText(shownValue, isPlaceholder = false)
        }
    }) { closeLayerAnd ->
        if (choices.isEmpty()) {
            MovieMenuContent {}
        }
        choices.forEach { choice ->
            val isSelected = choice in filter.picks
            val label = pickLabelOf(filter.field, choice)
            // Keyed on everything the click uses, so the lambda is rebuilt when choice, mode or
            // callbacks change.
            val onClick = remember(picksOnlyOne, closeLayerAnd, onChange, choice) {
                {
                    if (picksOnlyOne) {
                        // A single-choice filter replaces its pick and closes the menu.
                        closeLayerAnd {
                            onChange { it.copy(picks = listOf(choice)) }
                        }
                    } else {
                        // Toggles against current.picks, the entry as changeFilters supplies it,
                        // not the filter captured for rendering. For example, picks [A] become [A,
                        // B] after tapping B, then [B] after tapping A.
                        onChange { current ->
                            current.copy(
                                picks = if (choice in current.picks) {
                                    current.picks - choice
                                } else {
                                    current.picks + choice
                                },
                            )
                        }
                    }
                }
            }
            MovieMenuOption(label, onClick, isSelected)
        }
    }
}

@Composable
private fun WatchlistFilterNumberValue(
    number: Double?,
    placeholder: String,
    unit: String,
    highestNumber: Double? = null,
    onNumberChange: (Double?) -> Unit,
) {
    // The field shows its own typed text. It is set from number only when first remembered, for
    // example 5.0 becomes "5.0", so a half-typed entry such as "5," stays as typed.
    var text by remember { mutableStateOf(number?.toString().orEmpty()) }

    // With highestNumber 10, "7,5" passes 7.5, while "11", "-1" and "abc" pass null; the text
    // still shows what was typed.
    TextField(
        value = text,
        onValueChange = { newText ->
            text = newText
            // A comma is accepted as decimal separator.
            val typedNumber = newText.replace(',', '.').toDoubleOrNull()
            // Only non-negative numbers up to the highest allowed one are passed on; anything else clears the value.
            onNumberChange(typedNumber?.takeIf { it >= 0.0 && (highestNumber == null || it <= highestNumber) })
        },
        placeholder = {
            WatchlistFilterValueText(placeholder, isPlaceholder = true)
        },
        suffix = {
            Text(
                text = unit,
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.bodyLarge,
            )
        },
        singleLine = true,
    )
}

@Composable
fun WatchlistFilterChips(
    block: WatchlistBlock,
    openView: WatchlistViewSettings,
    editor: WatchlistBlockEditor,
    isEnabled: Boolean,
) {
    // With no filters the chip row draws nothing at all.
    if (openView.filters.isEmpty()) return

    FlowRow {
        openView.filters.forEach { filter ->
            key(filter.id) {
                WatchlistFilterChip(
                    filter.chipLabel(),
                    isEnabled,
                    onRemove = remember(editor, block, openView, filter) {
                        {
                            // Removes by id with filterNot, the same rule the menu's remove option
                            // uses.
                            editor.changeView(block.id, openView.id) { view ->
                                view.copy(filters = view.filters.filterNot { it.id == filter.id })
                            }
                        }
                    },
                )
            }
        }
    }
}

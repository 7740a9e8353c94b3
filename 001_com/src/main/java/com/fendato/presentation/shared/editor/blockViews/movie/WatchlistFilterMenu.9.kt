package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistFilter
import com.fendato.domain.model.WatchlistFilterField
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.movie.newWatchlistFilter
import kotlin.time.Instant
import kotlin.uuid.Uuid
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

@Composable
fun WatchlistFilterMenu(
    block: WatchlistBlock,
    openView: WatchlistViewSettings,
    editor: WatchlistBlockEditor,
) {
    // The change is applied to the view's filters as the editor holds them when called, not to the
    // openView snapshot captured here.
    fun changeFilters(change: (List<WatchlistFilter>) -> List<WatchlistFilter>) {
        editor.changeView(block.id, openView.id) { view ->
            view.copy(filters = change(view.filters))
        }
    }

    fun addFilter(field: WatchlistFilterField) {
        // Each filter gets a fresh random id, so two filters on the same field stay distinct for
        // keys and removal.
        changeFilters { filters -> filters + newWatchlistFilter(Uuid.random().toString(), field) }
    }
}

@Composable
private fun WatchlistFilterPicksValue(
    filter: WatchlistFilter,
    choices: List<String>,
    picksOnlyOne: Boolean,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
) {
    // With no picks this is an empty string; the placeholder is not used here.
    val shownValue = filter.picks.map { pickLabelOf(filter.field, it) }.joinToString(", ")

    MovieMenuLayer({ openLayer ->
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
            // The toggle reads the picks handed to onChange rather than the captured filter, so
            // the remembered lambda stays correct even though filter is not one of its keys.
            val onClick = remember(picksOnlyOne, closeLayerAnd, onChange, choice) {
                {
                    if (picksOnlyOne) {
                        // A single-choice filter replaces its pick and closes the menu.
                        closeLayerAnd {
                            onChange { it.copy(picks = listOf(choice)) }
                        }
                    } else {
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
private fun WatchlistFilterDateValue(
    date: LocalDate?,
    placeholder: String,
    onDateChosen: (LocalDate) -> Unit,
) {
    var showsDatePicker by remember { mutableStateOf(false) }
    val timeZone = TimeZone.currentSystemDefault()

    WatchlistFilterValueBox(
        onClick = {
            showsDatePicker = true
        },
        content = {
            WatchlistFilterValueText(text = date?.releaseDateText() ?: placeholder, isPlaceholder = date == null)
        },
    )
    if (showsDatePicker) {
        WatchlistPopup(onDismiss = {
            showsDatePicker = false
        }) {
            WatchlistDatePicker(
                onDateSelected = { selectedMillis ->
                    onDateChosen(Instant.fromEpochMilliseconds(selectedMillis).toLocalDateTime(timeZone).date)
                    showsDatePicker = false
                },
            )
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
    // The raw text is kept apart from the number, so partial or rejected input such as "3." or "-"
    // stays visible while null is passed on.
    var text by remember { mutableStateOf(number?.toString().orEmpty()) }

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
    // No row is drawn when the view has no filters.
    if (openView.filters.isEmpty()) return

    FlowRow {
        openView.filters.forEach { filter ->
            key(filter.id) {
                WatchlistFilterChip(
                    chipLabel(filter),
                    isEnabled,
                    onRemove = remember(editor, block, openView, filter) {
                        {
                            // Removal matches by id, so it takes out only this filter and does
                            // nothing if it is already gone.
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

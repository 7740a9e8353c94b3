/*
 * Edits and displays watchlist filters. WatchlistFilterMenu passes filter-list changes for one
 * block's open view through editor.changeView. WatchlistFilterDateValue shows a date value or a
 * placeholder, and opens a popup picker whose chosen epoch milliseconds become a local date.
 */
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
    // The transform gets the filter list that changeView hands over, not openView.filters, so it
    // works on the editor's copy of that view.
    fun changeFilters(change: (List<WatchlistFilter>) -> List<WatchlistFilter>) {
        editor.changeView(block.id, openView.id) { view ->
            view.copy(filters = change(view.filters))
        }
    }

    fun addFilter(field: WatchlistFilterField) {
        // Each new filter gets a fresh random UUID string as its id and goes at the end of the
        // list.
        changeFilters { filters -> filters + newWatchlistFilter(Uuid.random().toString(), field) }
    }
}

@Composable
private fun WatchlistFilterDateValue(
    date: LocalDate?,
    placeholder: String,
    onDateChosen: (LocalDate) -> Unit,
) {
    // Remembered so the popup stays open across recompositions until it is dismissed or a date is
    // chosen.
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

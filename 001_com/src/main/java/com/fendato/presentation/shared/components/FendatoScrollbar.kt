package com.fendato.presentation.shared.components

import androidx.compose.foundation.HorizontalScrollbar
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.ScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.data.local.prefs.SettingsManager
import org.koin.compose.koinInject

// A thin rounded thumb in the outline colour that darkens while hovered.
@Composable
private fun fendatoScrollbarStyle() = ScrollbarStyle(
    minimalHeight = 24.dp,
    thickness = 6.dp,
    shape = RoundedCornerShape(3.dp),
    hoverDurationMillis = 300,
    unhoverColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.25f),
    hoverColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.5f),
)

/** Whether the user keeps scrollbars shown (chosen in onboarding). */
@Composable
private fun areScrollbarsVisible(): Boolean = koinInject<SettingsManager>().scrollbarsVisibleFlow.collectAsState().value

/** The app's vertical scrollbar for a lazy list. */
@Composable
fun FendatoVerticalScrollbar(listState: LazyListState, modifier: Modifier = Modifier) {
    if (areScrollbarsVisible()) VerticalScrollbar(rememberScrollbarAdapter(listState), modifier, style = fendatoScrollbarStyle())
}

/** The app's vertical scrollbar for a lazy grid. */
@Composable
fun FendatoVerticalScrollbar(gridState: LazyGridState, modifier: Modifier = Modifier) {
    if (areScrollbarsVisible()) VerticalScrollbar(rememberScrollbarAdapter(gridState), modifier, style = fendatoScrollbarStyle())
}

/** The app's horizontal scrollbar for a scrolled row. */
@Composable
fun FendatoHorizontalScrollbar(state: ScrollState, modifier: Modifier = Modifier) {
    if (areScrollbarsVisible()) HorizontalScrollbar(rememberScrollbarAdapter(state), modifier, style = fendatoScrollbarStyle())
}

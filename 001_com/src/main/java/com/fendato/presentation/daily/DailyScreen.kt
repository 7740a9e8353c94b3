/*
 * Builds the daily-notes screen around DailyEditorViewModel, which holds the selected date, the
 * loaded blocks and the timeline data; the composables only read its flows and call its methods. A
 * header row moves the selection by whole weeks, to a tapped day or to today, and toggles between
 * the editor pane and the timeline. Navigation can hand in a date string, which selects that day
 * once parsed. The timeline loads on demand and is cleared when it leaves composition, and leaving
 * the screen flushes a running autosave on the view model's app scope.
 */
package com.fendato.presentation.daily

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Today
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import com.fendato.presentation.calendar.RecurrenceScopeChooser
import com.fendato.presentation.home.note.NoteTextBlockField
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.daily_next
import fendato.shared.generated.resources.daily_previous
import fendato.shared.generated.resources.editor_add_block_below_sentence_case
import fendato.shared.generated.resources.overview_tasks_today
import kotlin.time.Clock
import kotlinx.coroutines.launch
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import com.fendato.domain.util.time.startOfWeek
import com.fendato.ui.theme.LocalFirstDayOfWeek
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * The daily notes: a week strip to pick a day, the day's note (pinned blocks first) with the tasks
 * of other notes that fall on it, and a timeline of the days that have content.
 */
@Composable
fun DailyScreen(
    onSelectionModeChanged: (Boolean) -> Unit = {},
    bottomBarHeight: Dp = 0.dp,
    onPickImage: ((String) -> Unit) -> Unit = {},
    onTakePhoto: ((String) -> Unit) -> Unit = {},
    onPickDocument: ((String) -> Unit) -> Unit = {},
    onOpenFile: (String, String) -> Unit = { _, _ -> },
    onOpenNote: (String) -> Unit = {},
    onOpenCalendar: () -> Unit = {},
    onOpenPeople: () -> Unit = {},
    onOpenSettings: () -> Unit = {},
    onOpenProperties: () -> Unit = {},
    onOpenTrash: () -> Unit = {},
    searchExpanded: Boolean = false,
    scrollToDate: String? = null,
    viewModel: DailyEditorViewModel = koinViewModel(),
) {
    // Computed once in the device's time zone and remembered; the Today button and the week
    // strip's today marker both use this stored value.
    val today = remember { Clock.System.todayIn(TimeZone.currentSystemDefault()) }
    // A date handed in by navigation opens that day; otherwise the day shown stays (today at first).
    LaunchedEffect(scrollToDate) {
        // A null argument and an unparsable string both end as null through runCatching, so bad
        // input is ignored instead of throwing.
        val date = scrollToDate?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        // Selects when a valid date came in, or when nothing is loaded yet, in which case the
        // current selectedDate is loaded. Example: scrollToDate null with a day already loaded
        // does nothing, so returning to the screen keeps the shown day.
        if (date != null || viewModel.loadedDateString.value == null) viewModel.selectDate(date ?: viewModel.selectedDate.value)
    }
    // Leaving the screen saves a pending edit at once.
    DisposableEffect(viewModel) {
        // Only an active autosave job triggers the flush; it is launched on appScope so it is not
        // tied to this composition, which is being disposed.
        onDispose { if (viewModel.autosaveJob?.isActive == true) viewModel.appScope.launch { viewModel.flushPendingSave() } }
    }
    val selectedDate by viewModel.selectedDate.collectAsState()
    val hazeState = remember { HazeState() }
    // Held with plain remember, so it is not saved across recreation and the screen then opens on
    // the editor pane.
    var showTimeline by remember { mutableStateOf(false) }

    // The bottom padding adds bottomBarHeight so the content ends above the bar.
    Column(Modifier.fillMaxSize().padding(start = 24.dp, end = 24.dp, top = 12.dp, bottom = 12.dp + bottomBarHeight)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The arrows move by seven days; the strip follows because it is derived from
            // selectedDate on each recomposition.
            IconButton(onClick = { viewModel.selectDate(selectedDate.minus(DatePeriod(days = 7))) }) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = stringResource(Res.string.daily_previous))
            }
            // The strip starts on the first day of the week chosen in Settings, like the calendar.
            val weekStart = selectedDate.startOfWeek(LocalFirstDayOfWeek.current)
            // Seven consecutive days from weekStart; a Monday start gives Monday through Sunday.
            val week = (0 until 7).map { weekStart.plus(DatePeriod(days = it)) }
            LazyRow(Modifier.weight(1f), horizontalArrangement = Arrangement.SpaceEvenly) {
                // DailyWeekItem returns item content that is then invoked with this item scope and
                // the index; tapping a day selects it.
                items(week.size) { index ->
                    DailyWeekItem(week, today, 44.dp, 56.dp, hazeState, selectedDate) { viewModel.selectDate(it) }(this, index)
                }
            }
            IconButton(onClick = { viewModel.selectDate(selectedDate.plus(DatePeriod(days = 7))) }) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = stringResource(Res.string.daily_next))
            }
            // Uses the remembered today from above, not a fresh clock read.
            IconButton(onClick = { viewModel.selectDate(today) }) {
                Icon(Icons.Default.Today, contentDescription = stringResource(Res.string.overview_tasks_today))
            }
            // Toggles between the timeline and the editor pane; the header row stays above both.
            IconButton(onClick = { showTimeline = !showTimeline }) {
                Icon(Icons.AutoMirrored.Filled.ViewList, contentDescription = null)
            }
        }
        if (showTimeline) {
            // Both timeline callbacks close the timeline after acting: a block click goes through
            // openTimelineBlock with its date and block id, a day header through selectDate.
            DailyTimeline(viewModel, selectedDate, { date, blockId -> viewModel.openTimelineBlock(date, blockId); showTimeline = false }) { date -> viewModel.selectDate(date); showTimeline = false }
        } else {
            // A recurring task's deletion asks for its scope (this/following/all) in the pane.
            DailyEditorPane(
                modifier = Modifier.weight(1f),
                viewModel = viewModel,
                hazeState = hazeState,
                onPickImage = onPickImage,
                onTakePhoto = onTakePhoto,
                onPickDocument = onPickDocument,
                onOpenFile = onOpenFile,
                onNavigateToEditor = onOpenNote,
                onSelectionModeChange = onSelectionModeChanged,
            )
        }
    }
}

/** Every day with content, oldest first, around [anchorDate]; a click on a day opens it, on a block opens its day at that block. */
@Composable
private fun DailyTimeline(viewModel: DailyEditorViewModel, anchorDate: LocalDate, onBlockClick: (LocalDate, String) -> Unit, onOpenDay: (LocalDate) -> Unit) {
    // blocks is read only as an effect key, so any change to the view model's blocks reloads the
    // timeline.
    val blocks by viewModel.blocks.collectAsState()
    val days by viewModel.timelineDays.collectAsState()
    // Reloads whenever the anchor date or the blocks change, and once on entering composition.
    LaunchedEffect(anchorDate, blocks) { viewModel.loadTimeline(anchorDate) }
    // Hiding the timeline or leaving the screen calls clearTimeline, so its data is not kept while
    // unseen.
    DisposableEffect(viewModel) { onDispose { viewModel.clearTimeline() } }
    LazyColumn(Modifier.fillMaxWidth()) {
        // Each day contributes a header item followed by its block items; the header_ and block_
        // prefixes keep the two kinds of key apart, and putting the date in block keys keeps them
        // unique across days.
        days.forEach { day ->
            item(key = "header_${day.date}") {
                Text(
                    formatDate(day.date, DateTextStyle.FULL_MONTH_DAY_YEAR),
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.fillMaxWidth().clickable { onOpenDay(day.date) }.padding(top = 16.dp, bottom = 4.dp),
                )
            }
            // A block without editable text shows its class's simple name, or nothing if that name
            // is null; its click handler is built from onBlockClick and a BlockRow carrying the
            // day and the block.
            items(day.blocks, key = { "block_${day.date}_${it.id}" }) { block: NoteBlock ->
                Text(
                    block.editableTextOrNull() ?: block::class.simpleName.orEmpty(),
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.fillMaxWidth().clickable(onClick = TimelineListBlockClick(onBlockClick, TimelineRow.BlockRow(day.date, block))).padding(vertical = 2.dp),
                )
            }
        }
    }
}

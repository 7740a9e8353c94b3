/*
 * Shows the user's task blocks from TasksViewModel, either in a shared block editor or, while
 * loading or when nothing is visible, as a placeholder list. The view model's flows are collected
 * into local state. From that state the screen builds one ordered block list and two label
 * callbacks that EditorScreen uses to head sections. Selection state from the view model decides
 * what the back handlers, the top bar actions and the bottom pill do, with clearing the selection
 * always checked first. The top bar's title fades in as the large list title scrolls under it:
 * both edges are measured in root coordinates, a resting distance is recorded while the list is at
 * the top, and the lost distance becomes a 0 to 1 progress.
 */
package com.fendato.presentation.home.overview.tasks

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.util.eventbus.WidgetComposeRequest
import com.fendato.domain.util.eventbus.WidgetComposeRequestBus
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.FendatoVerticalScrollbar
import com.fendato.presentation.shared.components.FendatoTopHeaderBar
import com.fendato.presentation.shared.components.KmpBackHandler
import com.fendato.presentation.shared.components.TopBarIconButton
import com.fendato.presentation.shared.components.TopHeaderTitlePlacement
import com.fendato.presentation.shared.editor.EditorScreen
import com.fendato.presentation.shared.editor.markdown.copyFendatoBlocks
import com.fendato.presentation.shared.editor.selection.BlockSelectionContextMenu
import com.fendato.presentation.shared.editor.selection.BlockSelectionPill
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.check_square
import fendato.shared.generated.resources.circle_plus
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.overview_section_tasks
import fendato.shared.generated.resources.overview_tasks_add_task
import fendato.shared.generated.resources.overview_tasks_add_task_description
import fendato.shared.generated.resources.overview_tasks_all_caught_up
import fendato.shared.generated.resources.overview_tasks_completed
import fendato.shared.generated.resources.overview_tasks_completed_tasks
import fendato.shared.generated.resources.overview_tasks_hide_completed
import fendato.shared.generated.resources.overview_tasks_none_completed
import fendato.shared.generated.resources.overview_tasks_note
import fendato.shared.generated.resources.overview_tasks_repeating
import fendato.shared.generated.resources.overview_tasks_show_completed
import fendato.shared.generated.resources.overview_tasks_today
import fendato.shared.generated.resources.overview_tasks_tomorrow
import fendato.shared.generated.resources.overview_tasks_yesterday
import kotlinx.coroutines.launch
import kotlin.time.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlinx.datetime.plus
import kotlinx.datetime.minus

@Composable
fun TasksScreen(
    onNavigateBack: () -> Unit,
    onOpenFile: (fileableId: String, targetBlockId: String) -> Unit = { _, _ -> },
    onNavigateToEditor: (noteId: String) -> Unit = {},
    viewModel: TasksViewModel = koinViewModel(),
) {
    val isLoading by viewModel.isLoading.collectAsState()
    val blocks by viewModel.visibleBlocks.collectAsState()
    val isShowingCompleted by viewModel.isShowingCompleted.collectAsState()
    val selectedBlockIds by viewModel.selectedBlockIds.collectAsState()
    // Selection mode is not separate state: it is on exactly when at least one block id is
    // selected.
    val isSelectionMode = selectedBlockIds.isNotEmpty()
    // Only selected ids that are also in the visible blocks become block objects, so copy and cut
    // act on visible selected blocks alone.
    val selectedBlocksList = blocks.filter { it.id in selectedBlockIds }
    val focusRequest by viewModel.focusRequest.collectAsState()
    val allLinkableNotes by viewModel.allLinkableNotes.collectAsState(initial = emptyList())
    val blockLocations by viewModel.blockLocations.collectAsState()
    val repeatDaysByBlockId by viewModel.visibleRepeatDaysByBlockId.collectAsState()
    val noteTitleById by viewModel.noteTitlesById.collectAsState()
    val noteHeadingById by viewModel.noteHeadingsById.collectAsState()
    val clipboardManager = LocalClipboardManager.current
    // Recomputed only when the title map changes. For titles {a: "inbox", b: "Work"} this gives
    // {a, "account-tasks-inbox"}: the fixed id is always included, and the title match ignores
    // case.
    val inboxNoteIds = remember(noteTitleById) {
        noteTitleById
            .filterValues { it.equals("Inbox", ignoreCase = true) }
            .keys + "account-tasks-inbox"
    }

    // Section label for a task: repeating tasks share one label, inbox tasks have none,
    // daily-note tasks show their date and other note tasks their note heading.
    val repeatingLabel = stringResource(Res.string.overview_tasks_repeating)
    val noteLabel = stringResource(Res.string.overview_tasks_note)
    // A data class gives this value structural equality. It is rebuilt on every composition, but
    // it still counts as an unchanged remember key while the three strings stay the same.
    val relativeDayLabels = RelativeDayLabels(
        today = stringResource(Res.string.overview_tasks_today),
        tomorrow = stringResource(Res.string.overview_tasks_tomorrow),
        yesterday = stringResource(Res.string.overview_tasks_yesterday),
    )
    // The order of the checks sets the priority. A repeating task gets the repeating label even
    // when it has no location or lives in the inbox. A daily note whose id is in the inbox set
    // still gets a date label, because the inbox check applies only to non-daily notes.
    val sectionLabelFor: (NoteBlock) -> String? = remember(
        blockLocations,
        inboxNoteIds,
        noteHeadingById,
        repeatDaysByBlockId,
        repeatingLabel,
        noteLabel,
        relativeDayLabels,
    ) {
        { block ->
            val location = blockLocations[block.id]
            when {
                repeatDaysByBlockId.containsKey(block.id) -> repeatingLabel
                location == null -> null
                !location.isDaily && location.noteId in inboxNoteIds -> null
                // A daily note's id is passed as the date string. If it does not parse as a date,
                // dailyDateLabel returns the id unchanged as the label.
                location.isDaily -> dailyDateLabel(location.noteId, relativeDayLabels)
                else -> noteHeadingById[location.noteId] ?: noteLabel
            }
        }
    }
    // Only repeating tasks get a trailing label: their stored repeat day, rendered as Today,
    // Tomorrow, Yesterday or a short date. Every other block gets null.
    val trailingLabelFor: (NoteBlock) -> String? = remember(repeatDaysByBlockId, relativeDayLabels) {
        { block ->
            repeatDaysByBlockId[block.id]?.let { day -> dailyDateLabel(day, relativeDayLabels) }
        }
    }
    // Orders blocks into the same sections that sectionLabelFor names, so blocks that share a
    // label sit next to each other. The order is unlabeled top-level tasks, then repeating tasks,
    // then daily-note tasks, then tasks from other notes. Each block lands in exactly one group.
    val groupedBlocks = remember(
        blocks,
        blockLocations,
        inboxNoteIds,
        noteHeadingById,
        repeatDaysByBlockId,
    ) {
        // Repeating tasks are ordered by their repeat day, then by reminder time. A block that is
        // not a CheckboxBlock, or has no reminder, is treated as Long.MAX_VALUE and sorts last
        // within its day.
        val (repeatTasks, oneTimeTasks) = blocks.partition { repeatDaysByBlockId.containsKey(it.id) }
        val repeatGroup = repeatTasks.sortedWith(
            compareBy(
                { repeatDaysByBlockId[it.id] },
                { (it as? CheckboxBlock)?.reminderTimestamp ?: Long.MAX_VALUE },
            ),
        )
        // The first group, with no location or in a non-daily inbox note, keeps the view model's
        // original order, because partition preserves order and this group is never sorted.
        val (topLevel, notebookBootstrapTasks) = oneTimeTasks.partition {
            val location = blockLocations[it.id]
            location == null || (!location.isDaily && location.noteId in inboxNoteIds)
        }
        // Every remaining block has a non-null location, so the isDaily == true and isDaily ==
        // false filters split the group completely with no overlap. Daily tasks sort by note id as
        // a string, which for YYYY-MM-DD ids is chronological.
        val dailyTasks = notebookBootstrapTasks
            .filter { blockLocations[it.id]?.isDaily == true }
            .sortedBy { blockLocations[it.id]?.noteId }
        // Sorting by heading first and then by note id keeps each note's tasks together even when
        // two notes share a heading. A missing heading sorts as "" and comes first.
        val noteBacked = notebookBootstrapTasks
            .filter { blockLocations[it.id]?.let { location -> !location.isDaily } == true }
            .sortedWith(
                compareBy(
                    { noteHeadingById[blockLocations[it.id]?.noteId] ?: "" },
                    { blockLocations[it.id]?.noteId ?: "" },
                ),
            )
        // This order must stay in step with sectionLabelFor. Reordering the groups without
        // changing the labels would split one section label across separate runs of blocks.
        topLevel + repeatGroup + dailyTasks + noteBacked
    }

    // The two handlers mirror the top bar's back button. The second is disabled during selection,
    // so one back press clears the selection and does not also leave the completed view.
    KmpBackHandler(enabled = isSelectionMode) { viewModel.clearSelection() }
    KmpBackHandler(enabled = isShowingCompleted && !isSelectionMode) { viewModel.toggleCompletedView() }

    val hazeState = remember { HazeState() }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Both sentinels start at Float.MAX_VALUE. Before any measurement the distance is MAX_VALUE
    // minus 0, which stays MAX_VALUE, so scrolledPx is 0 and the bar title starts hidden.
    var titleTopPx by remember { mutableFloatStateOf(Float.MAX_VALUE) }
    // The fixed toolbar's bottom edge in root coordinates.
    var topBarBottomPx by remember { mutableFloatStateOf(0f) }
    // The title-to-bar distance recorded while the list rests at the top. It is the zero point for
    // collapse progress.
    var baselineDistancePx by remember { mutableFloatStateOf(Float.MAX_VALUE) }
    // Progress is the scrolled distance divided by this range. At density 2 the range is 64px, so
    // a baseline of 200px and a current distance of 168px give 32 / 64 = 0.5.
    val collapseRangePx = with(density) { 32.dp.toPx() }
    // derivedStateOf means readers recompose only when this boolean flips, not on every scrolled
    // pixel.
    val isAtScrollTop by remember {
        derivedStateOf {
            listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
        }
    }
    // Keyed on both positions, so the baseline is refreshed whenever the title or the bar moves
    // while the list is at the top. Once the list is scrolled, the last baseline is kept and the
    // progress can grow.
    LaunchedEffect(isAtScrollTop, titleTopPx, topBarBottomPx) {
        // Recalibrate the resting title distance only while the list sits at the top.
        if (isAtScrollTop) baselineDistancePx = titleTopPx - topBarBottomPx
    }
    // Reads the three float states through derivedStateOf, so the header bar recomposes only when
    // the clamped progress value changes.
    val titleCollapseProgress by remember {
        derivedStateOf {
            val distance = titleTopPx - topBarBottomPx
            val scrolledPx = (baselineDistancePx - distance).coerceAtLeast(0f)
            (scrolledPx / collapseRangePx).coerceIn(0f, 1f)
        }
    }
    // Tapping the collapsed bar title scrolls the list back to its first item with animation. That
    // also brings isAtScrollTop back to true, which hides the header again.
    val onCollapsedTitleClick: () -> Unit = remember(scope, listState) {
        {
            scope.launch {
                listState.animateScrollToItem(0)
            }
        }
    }

    // Keyed on Unit, so this runs once each time the screen enters composition. The pending widget
    // request is checked only after loadAllTasks returns.
    LaunchedEffect(Unit) {
        viewModel.loadAllTasks()
        // A pending "new task" request is consumed once, so it is not repeated on later visits.
        if (WidgetComposeRequestBus.consume(WidgetComposeRequest.NEW_TASK)) {
            viewModel.insertNewReminder()
        }
    }

    // The list content starts below the overlaid header bar. The large title therefore begins
    // under the bar's bottom edge, which is what the collapse distance measures.
    val topPadding = if (isDesktopPlatform()) 80.dp else 110.dp
    val bottomPadding = 120.dp

    // Zero content insets stop the Scaffold from padding for system bars. The bottom pill applies
    // navigation-bar padding itself on non-desktop platforms.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(paddingValues)
                .consumeWindowInsets(paddingValues),
            contentAlignment = Alignment.TopStart,
        ) {
            // Both branches drive the same listState and place the same ScreenTitle at the top.
            // Scroll-top detection and title measurement therefore keep working while loading and
            // when the list is empty.
            if (!isLoading && blocks.isNotEmpty()) {
                // The actions object is rebuilt only when viewModel or onOpenFile changes.
                val editorActions = remember(viewModel, onOpenFile) {
                    TasksScreenEditorActions(viewModel, onOpenFile, onNavigateToEditor)
                }
                EditorScreen(
                    modifier = Modifier
                        .fillMaxSize()
                        .hazeSource(hazeState)
                        .background(MaterialTheme.colorScheme.background),
                    blocks = groupedBlocks,
                    actions = editorActions,
                    focusRequest = focusRequest,
                    selectedBlockIds = selectedBlockIds,
                    selectionContextMenu = { closeSelection ->
                        BlockSelectionContextMenu(
                            selectedCount = selectedBlockIds.size,
                            selectedBlocks = selectedBlocksList,
                            isCurrentlyPinned = false,
                            onCopy = {
                                clipboardManager.copyFendatoBlocks(selectedBlocksList, allLinkableNotes)
                                viewModel.clearSelection()
                            },
                            onPin = {},
                            onDismiss = closeSelection,
                            onCut = {
                                clipboardManager.copyFendatoBlocks(selectedBlocksList, allLinkableNotes)
                                viewModel.deleteSelectedBlocks()
                            },
                            onDelete = { viewModel.deleteSelectedBlocks() },
                        )
                    },
                    onClearSelection = { viewModel.clearSelection() },
                    onDeleteSelected = { viewModel.deleteSelectedBlocks() },
                    topContentPadding = topPadding,
                    headerContent = { ScreenTitle(isShowingCompleted, Modifier.onGloballyPositioned { titleTopPx = it.positionInRoot().y }) },
                    sectionLabelFor = sectionLabelFor,
                    trailingLabelFor = trailingLabelFor,
                    allLinkableNotes = allLinkableNotes,
                    listState = listState,
                )
                // The scrollbar starts 80dp down, at the same offset as the scrollbar in the other
                // branch.
                FendatoVerticalScrollbar(
                    listState = listState,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .padding(top = 80.dp, bottom = 24.dp),
                )
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .hazeSource(hazeState)
                        .background(MaterialTheme.colorScheme.background),
                    state = listState,
                    contentPadding = PaddingValues(
                        top = topPadding,
                        bottom = bottomPadding,
                    ),
                ) {
                    // The title is reported from its own list item, so it scrolls away like the
                    // editor's header and feeds the same collapse logic.
                    item {
                        ScreenTitle(
                            isShowingCompleted,
                            Modifier.onGloballyPositioned { titleTopPx = it.positionInRoot().y },
                        )
                    }
                    // fillParentMaxSize makes this item as tall as the list viewport, so the
                    // spinner or empty message sits centred in the visible area below the title.
                    item {
                        Box(
                            modifier = Modifier.fillParentMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            if (isLoading) {
                                CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                            } else {
                                // The empty message depends on the mode: "none completed" in the
                                // completed view, "all caught up" otherwise.
                                val emptyText = if (isShowingCompleted) {
                                    stringResource(Res.string.overview_tasks_none_completed)
                                } else {
                                    stringResource(Res.string.overview_tasks_all_caught_up)
                                }
                                Text(
                                    text = emptyText,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    style = MaterialTheme.typography.bodyLarge,
                                )
                            }
                        }
                    }
                }
                FendatoVerticalScrollbar(
                    listState = listState,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .fillMaxHeight()
                        .padding(top = 80.dp, bottom = 24.dp),
                )
            }

            // Unified glass top bar
            val headerTitle = if (isShowingCompleted)
                stringResource(Res.string.overview_tasks_completed)
            else
                stringResource(Res.string.overview_section_tasks)
            // Header content is hidden while the list rests at the top.
            val headerAlpha = if (isAtScrollTop) 0f else 1f

            // The back button follows the same priority as the back handlers: clear the selection
            // first, then leave the completed view, and only then navigate back.
            FendatoTopHeaderBar(
                modifier = Modifier.align(Alignment.TopCenter),
                title = headerTitle,
                // A start title sits in the row beside the buttons, so it never lies over them.
                titlePlacement = TopHeaderTitlePlacement.Start,
                titleVisibility = titleCollapseProgress,
                onTitleClick = onCollapsedTitleClick,
                backContentDescription = stringResource(Res.string.common_back),
                onBackClick = {
                    if (isSelectionMode) {
                        viewModel.clearSelection()
                    } else if (isShowingCompleted) {
                        viewModel.toggleCompletedView()
                    } else {
                        onNavigateBack()
                    }
                },
                hazeState = hazeState,
                topEdgeFadeAlpha = headerAlpha,
                onPositioned = { topBarBottomPx = it.positionInRoot().y + it.size.height },
                actions = {
                    // The completed-tasks toggle and the add-task button, hidden during selection.
                    if (!isSelectionMode) {
                        // Shown only outside selection mode, so neither action can start while
                        // blocks are selected.
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            TopBarIconButton(
                                painterResource(Res.drawable.check_square),
                                contentDescription = stringResource(Res.string.overview_tasks_completed_tasks),
                                containerColor = Color.Transparent,
                                tint = if (isShowingCompleted) {
                                    MaterialTheme.colorScheme.primary
                                } else {
                                    MaterialTheme.colorScheme.onSurface
                                },
                                hazeState = hazeState,
                                hazeStyle = FendatoBlur.regular,
                                tooltip = if (isShowingCompleted) {
                                    stringResource(Res.string.overview_tasks_hide_completed)
                                } else {
                                    stringResource(Res.string.overview_tasks_show_completed)
                                },
                                onClick = { viewModel.toggleCompletedView() },
                            )
                            TopBarIconButton(
                                painterResource(Res.drawable.circle_plus),
                                contentDescription = stringResource(Res.string.overview_tasks_add_task_description),
                                containerColor = Color.Transparent,
                                tint = MaterialTheme.colorScheme.primary,
                                hazeState = hazeState,
                                hazeStyle = FendatoBlur.regular,
                                tooltip = stringResource(Res.string.overview_tasks_add_task),
                                onClick = { viewModel.insertNewReminder() },
                            )
                        }
                    }
                },
            )

            // Bottom selection pill on non-desktop platforms.
            BlockSelectionPill(
                Modifier
                    .align(Alignment.BottomCenter)
                    .then(
                        if (isDesktopPlatform()) {
                            // On desktop the pill gets a fixed bottom gap. On other platforms it
                            // is lifted above the navigation bar. The visibility flag passed below
                            // is false on desktop in any case.
                            Modifier.padding(bottom = 16.dp)
                        } else {
                            Modifier.navigationBarsPadding()
                        },
                    ),
                isSelectionMode && !isDesktopPlatform(),
                selectedBlockIds.size,
                { viewModel.clearSelection() },
                { viewModel.selectAllBlocks() },
                {
                    // Matches the context menu's copy: it copies the selected blocks and then ends
                    // selection.
                    clipboardManager.copyFendatoBlocks(selectedBlocksList, allLinkableNotes)
                    viewModel.clearSelection()
                },
                {
                    // Matches the context menu's cut: it copies first and then deletes, so the
                    // clipboard is filled before the blocks are removed.
                    clipboardManager.copyFendatoBlocks(selectedBlocksList, allLinkableNotes)
                    viewModel.deleteSelectedBlocks()
                },
                { viewModel.deleteSelectedBlocks() },
                {},
                {},
                {},
                hazeState = hazeState,
            )
        }
    }
}

/** Relative-day labels resolved for the current composition. */
private data class RelativeDayLabels(
    val today: String,
    val tomorrow: String,
    val yesterday: String,
)

/** Human label for a reminder/repeat `YYYY-MM-DD` date group: Today/Tomorrow/Yesterday, else date. */
private fun dailyDateLabel(dateString: String, relativeDayLabels: RelativeDayLabels): String {
    /**
     * A string that is not an ISO date is returned as the label unchanged, so bad input shows as
     * raw text instead of throwing.
     */
    val date = try {
        LocalDate.parse(dateString)
    } catch (e: IllegalArgumentException) {
        return dateString
    }
    /**
     * Today is read from the system clock and time zone on each call, so a label is only as
     * current as the composition that produced it.
     */
    val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
    return when (date) {
        today -> relativeDayLabels.today
        // Only exact one-day offsets get relative words. A date two days ahead or behind falls
        // through to the short weekday, month and day format.
        today.plus(DatePeriod(days = 1)) -> relativeDayLabels.tomorrow
        today.minus(DatePeriod(days = 1)) -> relativeDayLabels.yesterday
        else -> formatDate(date, DateTextStyle.SHORT_WEEKDAY_SHORT_MONTH_DAY)
    }
}

/**
 * The screen's large title, rendered as the list's header item. Its position drives the
 * top bar's collapse progress.
 */
@Composable
private fun ScreenTitle(isShowingCompleted: Boolean, modifier: Modifier = Modifier) {
    // The title is titleLarge scaled to 1.5 times its font size and 1.2 times its line height.
    val titleStyle = MaterialTheme.typography.titleLarge.copy(
        fontSize = MaterialTheme.typography.titleLarge.fontSize * 1.5f,
        lineHeight = MaterialTheme.typography.titleLarge.lineHeight * 1.2f,
    )
    // Uses the same two strings as the top bar title, so the collapsed bar shows the text that
    // scrolled away.
    val title = if (isShowingCompleted)
        stringResource(Res.string.overview_tasks_completed)
    else
        stringResource(Res.string.overview_section_tasks)
    // The caller's modifier, which carries the position callback, is applied before the padding.
    // The reported y is therefore the title's outer top edge.
    Text(
        text = title,
        // A wider inset on desktop keeps the title off the window edge.
        modifier = modifier.padding(
            horizontal = if (isDesktopPlatform()) 40.dp else 19.dp,
        )
            .padding(bottom = 8.dp),
        color = MaterialTheme.colorScheme.onBackground,
        fontWeight = FontWeight.Bold,
        style = titleStyle,
    )
}

/*
 * A Compose settings screen edits the keyboard toolbar. It shows the current entries, which the
 * user reorders by dragging, followed by the items that can still be added and a reset button. The
 * saved setting is read once into a snapshot list of ToolbarEntry values with ids unique for the
 * screen's lifetime. Adds, removals, resets and finished reorders write that list back through
 * SettingsManager. While a row is dragged, a per-frame loop turns the pointer position into a list
 * index, moves the entry there and auto-scrolls the LazyColumn near the visible edges. Rows that
 * make room slide in from their old position.
 */
package com.fendato.presentation.settings

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.FendatoTopHeaderBar
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.topHeaderBarPadding
import com.fendato.presentation.shared.editor.toolbar.DefaultKeyboardToolbarItems
import com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItem
import com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItemIcon
import com.fendato.presentation.shared.editor.toolbar.keyboardToolbarItemsFrom
import com.fendato.presentation.shared.editor.toolbar.keyboardToolbarSavedValueOf
import com.fendato.presentation.shared.editor.toolbar.label
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.circle_plus
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.settings_keyboard_toolbar
import fendato.shared.generated.resources.settings_toolbar_add_button
import fendato.shared.generated.resources.settings_toolbar_empty
import fendato.shared.generated.resources.settings_toolbar_group_available
import fendato.shared.generated.resources.settings_toolbar_group_in_toolbar
import fendato.shared.generated.resources.settings_toolbar_remove
import fendato.shared.generated.resources.settings_toolbar_remove_button
import fendato.shared.generated.resources.settings_toolbar_reorder_button
import fendato.shared.generated.resources.settings_toolbar_reorder_footnote
import fendato.shared.generated.resources.settings_toolbar_reset_to_default
import kotlin.ranges.coerceIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * Index math during a drag assumes every reorderable row is exactly this tall, so the row layout
 * must keep this height.
 */
private val ToolbarEntryRowHeight = 52.dp
private val DragHandleWidth = 48.dp
private val ToolbarEntryShape = RoundedCornerShape(12.dp)
/**
 * Height of the band at the top and bottom of the visible list in which a dragged row starts
 * auto-scrolling.
 */
private val AutoScrollEdgeHeight = 72.dp
/**
 * Scroll distance applied on each frame while the pointer stays inside an edge band.
 */
private val AutoScrollStep = 9.dp
internal val RowSettleAnimationSpec: SpringSpec<Float> = spring<Float>(
    dampingRatio = Spring.DampingRatioNoBouncy,
    stiffness = Spring.StiffnessMediumLow,
)

@Composable
fun KeyboardToolbarSettingsScreen(
    onNavigateBack: () -> Unit,
    settingsManager: SettingsManager = koinInject(),
) {
    // Shared by the list, which is the haze source, and the header bar drawn over it.
    val hazeState = remember { HazeState() }
    val density = LocalDensity.current
    // Stays 0 until the header has been measured, so for the first frame the list's top padding is
    // only 8 dp.
    var topBarHeightPx by remember { mutableFloatStateOf(0f) }
    val topBarHeightDp = with(density) { topBarHeightPx.toDp() }
    val listState = rememberLazyListState()
    // Window bounds of the whole LazyColumn; the drag code uses them to decide when the pointer is
    // near an edge.
    var listBoundsInWindow by remember { mutableStateOf(Rect.Zero) }
    // Loaded only once for this composition, and each entry's id starts as its initial index, for
    // example 0, 1 and 2 for three saved items.
    val toolbarEntries = remember {
        keyboardToolbarItemsFrom(settingsManager.keyboardToolbarItems)
            .mapIndexed { index, item -> ToolbarEntry(index, item) }
            .toMutableStateList()
    }
    // Begins at the initial entry count, so ids handed out later by adding or resetting never
    // repeat an existing id.
    val nextEntryId = remember { mutableIntStateOf(toolbarEntries.size) }
    // Dividers can be added any number of times; other items only while not yet in the toolbar.
    val availableItems = KeyboardToolbarItem.entries.filter { item ->
        item == KeyboardToolbarItem.DIVIDER || toolbarEntries.none { entry -> entry.item == item }
    }
    // Maps the entries back to bare items, serializes them with keyboardToolbarSavedValueOf and
    // stores the result; later list changes are seen because the list object itself is remembered.
    val saveToolbarEntries = remember(settingsManager) {
        {
            settingsManager.saveKeyboardToolbarItems(
                keyboardToolbarSavedValueOf(toolbarEntries.map { entry -> entry.item })
            )
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Draws behind the header and pads its content by the header's measured height plus 8 dp,
        // so the first group starts below the header.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    listBoundsInWindow = coordinates.boundsInWindow()
                }
                .hazeSource(state = hazeState)
                .background(MaterialTheme.colorScheme.background),
            state = listState,
            contentPadding = PaddingValues(
                top = topBarHeightDp + 8.dp,
                bottom = 48.dp,
            ),
        ) {
            // The three groups are separate lazy items; the whole reorderable list lives inside
            // one item, so dragging never reorders lazy items.
            toolbarEntryListItems(
                toolbarEntries = toolbarEntries,
                listState = listState,
                saveToolbarEntries = saveToolbarEntries,
                listBoundsInWindow = listBoundsInWindow,
                topBarHeightPx = topBarHeightPx,
                availableItems = availableItems,
                nextEntryId = nextEntryId,
                settingsManager = settingsManager,
            )
        }

        // Header drawn above the list; its measured height feeds the list's top padding.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .zIndex(10f)
                .onGloballyPositioned { coordinates ->
                    topBarHeightPx = coordinates.size.height.toFloat()
                },
        ) {
            FendatoTopHeaderBar(
                title = stringResource(Res.string.settings_keyboard_toolbar),
                hazeState = hazeState,
                onBackClick = onNavigateBack,
                backContentDescription = stringResource(Res.string.common_back),
                contentPadding = topHeaderBarPadding(horizontal = 16.dp),
            )
        }
    }
}

@Composable
private fun ReorderableToolbarEntries(
    entries: SnapshotStateList<ToolbarEntry>,
    listState: LazyListState,
    visibleTopInWindow: Float,
    visibleBottomInWindow: Float,
    onRemove: (ToolbarEntry) -> Unit,
    onOrderChanged: () -> Unit
) {
    // Remaining vertical offset for each displaced row, keyed by entry id; a snapshot map, so rows
    // reading it in their graphics layer redraw as it changes.
    val settleOffsets = remember { mutableStateMapOf<Int, Float>() }
    // Running settle animation per entry id, kept only so it can be cancelled; the UI never reads
    // it.
    val settleJobs = remember { mutableMapOf<Int, Job>() }
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    var listTopInWindow by remember { mutableFloatStateOf(0f) }
    // Null when no drag is in progress; it is the key of the per-frame drag loop.
    var draggedEntryId by remember { mutableStateOf<Int?>(null) }
    // A row just released, kept lifted and on top until its offset has animated back to 0.
    var releasingEntryId by remember { mutableStateOf<Int?>(null) }
    // Index at which the current drag began, used to tell whether the order really changed; -1
    // while idle.
    var dragStartIndex by remember { mutableIntStateOf(-1) }
    // Pointer position in window coordinates, checked against the visible edges for auto-scroll.
    var pointerYInWindow by remember { mutableFloatStateOf(0f) }
    // Pointer position measured from the top of the reorderable column, used to pick the target
    // slot.
    var pointerYInList by remember { mutableFloatStateOf(0f) }
    // Offset of the lifted row from its slot; only one row reads it at a time.
    var liftedOffsetY by remember { mutableFloatStateOf(0f) }
    var releaseJob by remember { mutableStateOf<Job?>(null) }
    // Pixel sizes computed for the current density so that all drag arithmetic is in pixels.
    val entryHeightPx = with(density) { ToolbarEntryRowHeight.toPx() }
    val edgePx = with(density) { AutoScrollEdgeHeight.toPx() }
    val autoScrollStepPx = with(density) { AutoScrollStep.toPx() }

    // Offsets a row that made space by the given amount and lets it slide back into its new slot.
    val settleDisplacement: (Int, Float) -> Unit = { id, amount ->
        settleJobs.remove(id)?.cancel()
        val start = (settleOffsets[id] ?: 0f) + amount
        settleOffsets[id] = start
        settleJobs[id] = scope.launch {
            // A second displacement before the first has settled is added to the remaining offset.
            // For example, a row still 20 px away that is pushed again by 52 px restarts from 72
            // px.
            animate(start, 0f) { value, _ -> settleOffsets[id] = value }
            // Cancelling suspends out of animate with an exception, so these removals run only
            // when the animation completes; a replacing job's entries are kept.
            settleOffsets.remove(id)
            settleJobs.remove(id)
        }
    }

    // Called by both drag end and drag cancel; the id check makes sure only the first call for the
    // current drag does anything.
    val finishDrag: (Int) -> Unit = { id ->
        if (draggedEntryId == id) {
            val startIndex = dragStartIndex
            // Clearing the id restarts the LaunchedEffect with null, which stops the per-frame
            // loop.
            draggedEntryId = null
            dragStartIndex = -1
            releaseJob?.cancel()
            // Keeps the row lifted and on top while it glides from the pointer position back into
            // its slot.
            releasingEntryId = id
            releaseJob = scope.launch {
                animate(liftedOffsetY, 0f) { value, _ -> liftedOffsetY = value }
                // Clears the marker only if it still names this row, so a later release is not cut
                // short.
                if (releasingEntryId == id) {
                    releasingEntryId = null
                }
            }
            // Saves only when the final index differs from the start index; dragging away and back
            // to the same slot leaves the order unchanged, so nothing is written.
            if (entries.indexOfFirst { it.id == id } != startIndex) onOrderChanged()
        }
    }

    // Every frame while a row is dragged: auto-scroll near the visible edges and move the
    // dragged row into the slot under the pointer.
    LaunchedEffect(draggedEntryId) {
        // With no dragged row the effect ends at once; a new key cancels the running loop.
        val autoScrollId = draggedEntryId ?: return@LaunchedEffect
        while (true) {
            withFrameNanos {
                val scrollStep = when {
                    // Bottom band scrolls forward by one step per frame and top band scrolls back;
                    // for example, with a 72 px band and visible bottom at 1000, any pointer below
                    // 928 scrolls down.
                    pointerYInWindow > visibleBottomInWindow - edgePx -> autoScrollStepPx
                    pointerYInWindow < visibleTopInWindow + edgePx -> -autoScrollStepPx
                    else -> 0f
                }
                if (scrollStep != 0f) {
                    // The list may consume less than asked, or nothing at the end of its range, so
                    // only the consumed amount is used.
                    val consumed = listState.dispatchRawDelta(scrollStep)
                    // The finger stays put while the content moves under it, so its list position
                    // shifts by the consumed scroll.
                    pointerYInList += consumed
                }
                val fromIndex = entries.indexOfFirst { it.id == autoScrollId }
                // The entry may already have been removed, in which case there is nothing to move
                // on this frame.
                if (fromIndex == -1) return@withFrameNanos

                // Total height of the reorderable column, valid because every row has the same
                // height.
                val contentHeight = entries.size * entryHeightPx
                // Clamping to contentHeight - 1 keeps the result a valid index. With 3 rows of 52
                // px, 130 gives 2, 400 clamps to 155 and gives 2, and -10 gives 0.
                val toIndex = (pointerYInList.coerceIn(0f, contentHeight - 1f) / entryHeightPx).toInt()

                if (toIndex != fromIndex) {
                    val movingDown = toIndex > fromIndex
                    // Captured before the move: rows after the dragged one up to the target when
                    // moving down, or rows from the target up to the dragged one when moving up.
                    val displaced = if (movingDown) {
                        entries.subList(fromIndex + 1, toIndex + 1).map { it.id }
                    } else {
                        entries.subList(toIndex, fromIndex).map { it.id }
                    }
                    // Displaced rows shift one slot against the drag, so they start one row height
                    // back toward where they were drawn and settle to 0.
                    val displacement = if (movingDown) entryHeightPx else -entryHeightPx
                    val movedEntry = entries.removeAt(fromIndex)
                    entries.add(toIndex, movedEntry)
                    // For example, dragging index 0 to index 2 moves the rows at 1 and 2 up to 0
                    // and 1; each starts 52 px lower and slides up.
                    displaced.forEach { settleDisplacement(it, displacement) }
                }

                // Clamping the center keeps the lifted row from being drawn past the first or last
                // slot.
                val centerY = pointerYInList.coerceIn(entryHeightPx / 2, contentHeight - entryHeightPx / 2)
                // Offset of the pointer from the center of the dragged row's current slot. For
                // example, target 1 with 52 px rows centers at 78, so pointer 90 gives 12.
                liftedOffsetY = centerY - (toIndex * entryHeightPx + entryHeightPx / 2)
            }
        }
    }

    // Records the column's top in the window; drag start uses it to convert the row's list
    // position into window coordinates.
    Column(
        modifier = Modifier.onGloballyPositioned { coordinates ->
            listTopInWindow = coordinates.positionInWindow().y
        }
    ) {
        // key ties each row's composition, gesture detector and animations to its entry id, so
        // they follow the entry when its index changes mid-drag.
        entries.forEachIndexed { index, entry ->
            key(entry.id) {
                val rowId = entry.id
                val isDraggingRow = draggedEntryId == rowId
                val isReleasingRow = releasingEntryId == rowId
                val isLifted = isDraggingRow || isReleasingRow
                // When a row leaves composition, for example after removal or reset, its pending
                // offset and settle job are dropped.
                DisposableEffect(Unit) {
                    onDispose {
                        settleOffsets.remove(entry.id)
                        settleJobs.remove(entry.id)?.cancel()
                    }
                }
                // Draws the lifted row above neighbours it overlaps.
                Box(modifier = Modifier.zIndex(if (isLifted) 1f else 0f)) {
                    // The divider is hidden for the first row and for a lifted row. The
                    // translation is read through a lambda so per-frame offsets only touch the
                    // graphics layer.
                    ToolbarEntryRow(
                        item = entry.item,
                        showsDividerAbove = index > 0 && !isLifted,
                        isLifted = isLifted,
                        translationProvider = {
                            if (!isLifted) settleOffsets[entry.id] ?: 0f else liftedOffsetY
                        },
                        dragHandleModifier = Modifier.pointerInput(entry.id) {
                            // The drag starts as if the pointer were at the center of the row's
                            // slot, and later deltas move both coordinates together. A release
                            // still in progress from an earlier drag is cancelled first.
                            detectDragGestures(
                                onDragStart = {
                                    releaseJob?.cancel()
                                    releasingEntryId = null
                                    liftedOffsetY = 0f
                                    val startIndex = entries.indexOfFirst { it.id == entry.id }
                                    dragStartIndex = startIndex
                                    pointerYInList = startIndex * entryHeightPx + entryHeightPx / 2
                                    pointerYInWindow = listTopInWindow + pointerYInList
                                    draggedEntryId = entry.id
                                },
                                onDragEnd = { finishDrag(entry.id) },
                                onDragCancel = { finishDrag(entry.id) },
                                onDrag = { change, amount ->
                                    change.consume()
                                    pointerYInWindow += amount.y
                                    pointerYInList += amount.y
                                },
                            )
                        },
                        onRemove = { onRemove(entry) },
                    )
                }
            }
        }
    }
}

/** One row in the edited list: drag handle, item preview, label and remove button. */
@Composable
private fun ToolbarEntryRow(
    item: KeyboardToolbarItem,
    showsDividerAbove: Boolean,
    isLifted: Boolean,
    translationProvider: () -> Float,
    dragHandleModifier: Modifier,
    onRemove: () -> Unit,
) {
    // Animates between 0 and 1 over 150 ms whenever the lifted state flips, driving scale and
    // shadow together.
    val liftProgress by animateFloatAsState(
        targetValue = if (isLifted) 1f else 0f,
        animationSpec = tween(durationMillis = 150),
        label = "ToolbarEntryLift",
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(ToolbarEntryRowHeight)
            .graphicsLayer {
                // Follows the drag offset and raises the row while it is lifted.
                translationY = translationProvider()
                // At full lift the row is 5 percent larger and has a 10 dp shadow; halfway, it is
                // 2.5 percent larger with 5 dp.
                val liftScale = 1f + 0.05f * liftProgress
                scaleX = liftScale
                scaleY = liftScale
                shadowElevation = 10.dp.toPx() * liftProgress
            }
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.TopStart,
    ) {
        // The divider is drawn inside the fixed-height box, so it adds no height and the index
        // math stays exact.
        if (showsDividerAbove) SettingsDivider()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(ToolbarEntryRowHeight)
                .padding(end = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only this handle carries the drag gesture, so the remove button and the rest of the
            // row keep their own touches.
            Box(
                modifier = dragHandleModifier
                    .width(DragHandleWidth)
                    .height(ToolbarEntryRowHeight),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Default.DragIndicator,
                    contentDescription = stringResource(
                        Res.string.settings_toolbar_reorder_button,
                        item.label(),
                    ),
                    modifier = Modifier.size(20.dp),
                    tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
                )
            }
            ToolbarItemPreview(item = item)
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = item.label(),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.weight(1f),
            )
            IconTooltip(stringResource(Res.string.settings_toolbar_remove)) {
                IconButton(onClick = onRemove) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = stringResource(
                            Res.string.settings_toolbar_remove_button,
                            item.label(),
                        ),
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.error,
                    )
                }
            }
        }
    }
}

@Composable
private fun AvailableToolbarItemRow(
    item: KeyboardToolbarItem,
    onAdd: () -> Unit,
) {
    // The whole row is clickable, including its padding, and a click adds the item.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onAdd)
                .height(ToolbarEntryRowHeight)
                .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ToolbarItemPreview(item)
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = item.label(),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.weight(1f),
        )

        Icon(
            painter = painterResource(Res.drawable.circle_plus),
            contentDescription =
                stringResource(Res.string.settings_toolbar_add_button, item.label()),
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(20.dp),
        )
    }
}

@Composable
private fun ToolbarItemPreview(item: KeyboardToolbarItem) {
    Box(
        modifier = Modifier.size(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        KeyboardToolbarItemIcon(
            item = item,
            tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f),
        )
    }
}

@Composable
private fun AvailableItemsColumn(
    availableItems: List<KeyboardToolbarItem>,
    saveToolbarEntries: () -> Unit,
    toolbarEntries: SnapshotStateList<ToolbarEntry>,
    nextEntryId: MutableIntState,
) {
    // A divider separates rows but does not precede the first one.
    availableItems.forEachIndexed { index, item ->
        if (index > 0) SettingsDivider()
        // remember here is positional, so keying on the item's ordinal gives a fresh callback when
        // a different item lands at this position.
        val onAdd = remember(item.ordinal, saveToolbarEntries) {
            { addToolbarEntry(toolbarEntries, item, saveToolbarEntries, nextEntryId) }
        }
        AvailableToolbarItemRow(item = item, onAdd = onAdd)
    }
}

@Composable
private fun androidx.compose.foundation.lazy.LazyItemScope.AvailableItemsGroup(
    availableItems: List<KeyboardToolbarItem>,
    saveToolbarEntries: () -> Unit,
    toolbarEntries: SnapshotStateList<ToolbarEntry>,
    nextEntryId: MutableIntState,
) {
    // Titled group for the items not yet in the toolbar; dividers always appear here.
    SettingsGroup(title = stringResource(Res.string.settings_toolbar_group_available)) {
        AvailableItemsColumn(availableItems, saveToolbarEntries, toolbarEntries, nextEntryId)
    }
}

/**
 * Replaces the entries with the default items under fresh ids, so rows from before the reset leave
 * composition instead of being reused.
 */
private fun resetToDefaultEntries(
    toolbarEntries: SnapshotStateList<ToolbarEntry>,
    settingsManager: SettingsManager,
    nextEntryId: MutableIntState,
) {
    // Clearing first means the default items are not added on top of the entries already present.
    toolbarEntries.clear()
    DefaultKeyboardToolbarItems.forEach { item ->
        toolbarEntries.add(
            ToolbarEntry(
                id = nextEntryId.intValue,
                item = item,
            )
        )
        nextEntryId.intValue += 1
    }
    // Stores the plain value "DEFAULT" instead of a serialized item list.
    settingsManager.saveKeyboardToolbarItems("DEFAULT")
}

@Composable
private fun androidx.compose.foundation.lazy.LazyItemScope.ResetToDefaultButton(
    settingsManager: SettingsManager,
    toolbarEntries: SnapshotStateList<ToolbarEntry>,
    nextEntryId: MutableIntState,
) {
    val label = stringResource(Res.string.settings_toolbar_reset_to_default)
    // The captured list and counter are remembered by the screen, so only a new SettingsManager
    // needs a new callback.
    val onClick = remember(settingsManager) {
        { resetToDefaultEntries(toolbarEntries, settingsManager, nextEntryId) }
    }

    FendatoButtonSecondary(
        text = label,
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(top = 22.dp),
    )
}

/**
 * Adds the three lazy items in a fixed order under stable keys: current entries, available items,
 * then the reset button.
 */
internal fun LazyListScope.toolbarEntryListItems(
    toolbarEntries: SnapshotStateList<ToolbarEntry>,
    listState: LazyListState,
    saveToolbarEntries: () -> Unit,
    listBoundsInWindow: Rect,
    topBarHeightPx: Float,
    availableItems: List<KeyboardToolbarItem>,
    nextEntryId: MutableIntState,
    settingsManager: SettingsManager,
) {
    // Passes the list bounds and header height so the drag code can work out the visible edges for
    // auto-scroll.
    item(key = "in_toolbar") {
        ToolbarEntriesGroup(
            toolbarEntries = toolbarEntries,
            listState = listState,
            saveToolbarEntries = saveToolbarEntries,
            listBoundsInWindow = listBoundsInWindow,
            topBarHeightPx = topBarHeightPx,
        )
    }

    // The available items are computed by the screen on each composition.
    item(key = "available") {
        AvailableItemsGroup(
            availableItems = availableItems,
            saveToolbarEntries = saveToolbarEntries,
            toolbarEntries = toolbarEntries,
            nextEntryId = nextEntryId,
        )
    }

    // Reset writes to settings directly and also rebuilds the shared entry list.
    item(key = "reset") {
        ResetToDefaultButton(
            settingsManager = settingsManager,
            toolbarEntries = toolbarEntries,
            nextEntryId = nextEntryId,
        )
    }
}

/** Adds [item] at the end of the toolbar under the next unused id and saves the order. */
private fun addToolbarEntry(
    toolbarEntries: SnapshotStateList<ToolbarEntry>,
    item: KeyboardToolbarItem,
    saveToolbarEntries: () -> Unit,
    nextEntryId: MutableIntState,
) {
    // Appended at the end. On the next composition availableItems drops this item unless it is a
    // divider.
    toolbarEntries.add(ToolbarEntry(id = nextEntryId.intValue, item = item))
    // Advanced right after use, so no two entries ever share an id during this screen's lifetime.
    nextEntryId.intValue += 1
    // Saved at once, so the stored order is always the list after this add.
    saveToolbarEntries()
}

/** The toolbar's current entries, reordered by dragging, with the footnote below. */
@Composable
private fun LazyItemScope.ToolbarEntriesGroup(
    toolbarEntries: SnapshotStateList<ToolbarEntry>,
    listState: LazyListState,
    saveToolbarEntries: () -> Unit,
    listBoundsInWindow: Rect,
    topBarHeightPx: Float,
) {
    SettingsGroup(stringResource(Res.string.settings_toolbar_group_in_toolbar)) {
        // With no entries, this message replaces the reorderable list.
        if (toolbarEntries.isEmpty()) {
            Text(
                text = stringResource(Res.string.settings_toolbar_empty),
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f),
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            // The header covers the top of the list, so auto-scroll starts below it.
            ReorderableToolbarEntries(
                entries = toolbarEntries,
                listState = listState,
                visibleTopInWindow = listBoundsInWindow.top + topBarHeightPx,
                visibleBottomInWindow = listBoundsInWindow.bottom,
                onRemove = { entry ->
                    toolbarEntries.remove(entry)
                    saveToolbarEntries()
                },
                onOrderChanged = saveToolbarEntries,
            )
        }
    }
    // Drawn below the group, so it shows whether or not there are entries.
    Text(
        text = stringResource(Res.string.settings_toolbar_reorder_footnote),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f),
        style = MaterialTheme.typography.bodySmall,
    )
}

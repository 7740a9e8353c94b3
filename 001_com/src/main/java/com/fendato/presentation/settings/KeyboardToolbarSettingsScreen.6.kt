/*
 * Builds the lower sections of a keyboard toolbar settings list and handles the state changes when
 * a dragged toolbar row is let go. LazyColumnContent emits three keyed items: the current entries
 * group, a group of available items that add an entry when tapped, and a reset button that swaps
 * in the defaults. The adding and resetting paths receive the same toolbarEntries list and
 * nextEntryId counter. settleRowIntoNewSlot and onEntryReleased update shared drag state and start
 * animations in the scope they are given, keeping one job per row or per release so a newer one
 * can cancel an older one.
 */
package com.fendato.presentation.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.dp
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItem
import com.fendato.presentation.shared.editor.toolbar.defaultKeyboardToolbarItems
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.settings_toolbar_group_available
import fendato.shared.generated.resources.settings_toolbar_reset_to_default
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

@Composable
private fun AvailableItemsColumn(
    availableItems: List<KeyboardToolbarItem>,
    saveToolbarEntries: () -> Unit,
    toolbarEntries: SnapshotStateList<ToolbarEntry>,
    nextEntryId: MutableIntState,
) {
    // A divider goes only between rows, so three items get two dividers, before index 1 and index
    // 2.
    availableItems.forEachIndexed { index, item ->
        if (index > 0) SettingsDivider()
        // Keyed on the item ordinal and saveToolbarEntries only, so toolbarEntries and nextEntryId
        // stay captured from when the lambda was first built for that key.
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
    SettingsGroup(title = stringResource(Res.string.settings_toolbar_group_available)) {
        AvailableItemsColumn(availableItems, saveToolbarEntries, toolbarEntries, nextEntryId)
    }
}

/**
 * Clears the list and then appends one entry per default item, taking each id from the counter
 * without restarting it; with the counter at 7 and three defaults, the ids are 7, 8 and 9, and the
 * counter ends at 10.
 */
private fun resetToDefaultEntries(
    toolbarEntries: SnapshotStateList<ToolbarEntry>,
    settingsManager: SettingsManager,
    nextEntryId: MutableIntState,
) {
    toolbarEntries.clear()
    defaultKeyboardToolbarItems.forEach { item ->
        toolbarEntries.add(
            ToolbarEntry(
                id = nextEntryId.intValue,
                item = item,
            )
        )
        nextEntryId.intValue += 1
    }
    // Saves the literal string "DEFAULT" through saveKeyboardToolbarItems rather than the entries
    // just built.
    settingsManager.saveKeyboardToolbarItems("DEFAULT")
}

@Composable
private fun androidx.compose.foundation.lazy.LazyItemScope.ResetToDefaultButton(
    settingsManager: SettingsManager,
    toolbarEntries: SnapshotStateList<ToolbarEntry>,
    nextEntryId: MutableIntState,
) {
    val label = stringResource(Res.string.settings_toolbar_reset_to_default)
    // Rebuilt only when settingsManager changes, while the list and counter are captured from the
    // first build.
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

private fun LazyListScope.LazyColumnContent(
    toolbarEntries: SnapshotStateList<ToolbarEntry>,
    listState: LazyListState,
    saveToolbarEntries: () -> Unit,
    listBoundsInWindow: MutableState<Rect?>,
    topBarHeightPx: MutableFloatState,
    availableItems: List<KeyboardToolbarItem>,
    nextEntryId: MutableIntState,
    settingsManager: SettingsManager,
) {
    // Fixed string keys let the lazy list keep each section's state across recompositions.
    item(key = "in_toolbar") {
        ToolbarEntriesGroup(
            toolbarEntries = toolbarEntries,
            listState = listState,
            saveToolbarEntries = saveToolbarEntries,
            listBoundsInWindow = listBoundsInWindow,
            topBarHeightPx = topBarHeightPx,
        )
    }

    item(key = "available") {
        AvailableItemsGroup(
            availableItems = availableItems,
            saveToolbarEntries = saveToolbarEntries,
            toolbarEntries = toolbarEntries,
            nextEntryId = nextEntryId,
        )
    }

    item(key = "reset") {
        ResetToDefaultButton(
            settingsManager = settingsManager,
            toolbarEntries = toolbarEntries,
            nextEntryId = nextEntryId,
        )
    }
}

private fun captureTopBarHeight(topBarHeightPx: MutableFloatState, coordinates: LayoutCoordinates) {
    // Records the measured height in pixels, which reaches ToolbarEntriesGroup through
    // LazyColumnContent.
    topBarHeightPx.floatValue = coordinates.size.height.toFloat()
}

private fun settleRowIntoNewSlot(
    settleJobs: MutableMap<Int, Job>,
    settleOffsetsY: SnapshotStateMap<Int, Float>,
    dragScope: kotlinx.coroutines.CoroutineScope,
    entryId: Int,
    distanceFromNewSlot: Float,
) {
    val settleJob = settleJobs[entryId]
    if (settleJob != null) {
        // Stops an unfinished settle of this row so two animations never write its offset at once.
        settleJob.cancel()
    }
    // Start from any offset still left over from an earlier settle of this row.
    val startOffsetY = (settleOffsetsY[entryId] ?: 0f) + distanceFromNewSlot
    // A leftover offset of 10f and a distance of -48f give a start of -38f, which is written
    // before the animation begins.
    settleOffsetsY[entryId] = startOffsetY
    // The job is stored per entry id, so the next settle of the same row can cancel it.
    settleJobs[entryId] = dragScope.launch {
        slideRowIntoNewSlot(
            fromOffsetY = startOffsetY,
            settleOffsetsY = settleOffsetsY,
            entryId = entryId,
        )
    }
}

/**
 * Takes the start index before it is reset to -1, finds where the entry now sits by id, moves the
 * entry from dragged to releasing, and restarts the release animation.
 */
private fun onEntryReleased(
    entries: SnapshotStateList<ToolbarEntry>,
    dragScope: kotlinx.coroutines.CoroutineScope,
    onOrderChanged: () -> Unit,
    dragStartIndex: MutableIntState,
    draggedEntryId: MutableState<Int?>,
    releasingEntryId: MutableState<Int?>,
    releaseJob: MutableState<Job?>,
    liftedOffsetY: MutableFloatState,
    entryId: Int,
) {
    val initialIndex = dragStartIndex.intValue
    val finalIndex = entries.indexOfFirst { it.id == entryId }
    draggedEntryId.value = null
    releasingEntryId.value = entryId
    dragStartIndex.intValue = -1
    // Cancels a release animation still running from an earlier drop, so only one finishDragging
    // call drives liftedOffsetY.
    releaseJob.value?.cancel()
    releaseJob.value = dragScope.launch {
        finishDragging(
            liftedOffsetY = liftedOffsetY,
            releasingEntryId = releasingEntryId,
        )
    }
    // Only report a change when the entry actually ended up at a different position.
    if (initialIndex != -1 && finalIndex != -1 && initialIndex != finalIndex) {
        // Moving from index 2 to index 0 reports a change, while a drop back at 2, or an entry id
        // missing from the list (-1), reports nothing.
        onOrderChanged()
    }
}

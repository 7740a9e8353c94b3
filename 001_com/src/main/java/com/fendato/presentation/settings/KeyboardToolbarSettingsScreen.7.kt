/*
 * Supports a reorderable list of keyboard toolbar entries in settings. It records the list's top
 * edge in window coordinates, picks each entry's vertical translation from the drag offset or a
 * pending settle offset, and draws the entry with a shadow scaled by lift progress. Settle offsets
 * and settle jobs are keyed by entry id and cleared together when an entry leaves composition.
 */
package com.fendato.presentation.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItem
import com.fendato.presentation.shared.editor.toolbar.label
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.circle_minus
import fendato.shared.generated.resources.settings_toolbar_remove_button
import kotlinx.coroutines.Job
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

private val ToolbarEntryShape = RoundedCornerShape(8.dp)
private val ToolbarEntryShadowElevation = 8.dp

/**
 * Only the y of the window position is passed on; x is ignored.
 */
private fun trackListTopInWindow(
    listTopInWindow: MutableFloatState,
    coordinates: LayoutCoordinates,
) {
    updateListTopInWindow(listTopInWindow, coordinates.positionInWindow().y)
}

/**
 * When an entry leaves composition, its settle offset is dropped and any running settle job is
 * cancelled, so neither outlives the entry.
 */
private fun DisposableEffectScope.disposeSettleJobs(
    settleOffsetsY: SnapshotStateMap<KeyboardToolbarEntryId, Float>,
    entry: ToolbarEntry,
    settleJobs: MutableMap<KeyboardToolbarEntryId, Job>,
): DisposableEffectResult = onDispose {
    settleOffsetsY.remove(entry.id)
    settleJobs.remove(entry.id)?.cancel()
}

// A lifted entry follows the drag offset; the others use their pending settle offset.
private fun entryTranslationY(
    isLifted: Boolean,
    settleOffsetsY: SnapshotStateMap<KeyboardToolbarEntryId, Float>,
    entry: ToolbarEntry,
    liftedOffsetY: MutableFloatState,
): Float = if (isLifted) {
    liftedOffsetValue(liftedOffsetY)
} else {
    // No pending settle offset means the entry sits at its laid-out position.
    settleOffsetsY[entry.id] ?: 0f
}

private fun GraphicsLayerScope.applyToolbarEntryGraphics(
    translationProvider: () -> Float,
    liftProgress: State<Float>,
) {
    translationY = translationProvider()
    // The elevation is 8.dp in pixels times the lift value, so a value of 0.5 gives 4.dp.
    shadowElevation = ToolbarEntryShadowElevation.toPx() * liftProgressValue(
        liftProgress = liftProgress,
    )
    shape = ToolbarEntryShape
    // Clipping keeps content inside the same 8.dp rounded outline used for the shadow.
    clip = true
}

@Composable
private fun RemoveToolbarEntryButton(
    onRemove: () -> Unit,
    item: KeyboardToolbarItem,
) {
    // The 40.dp box gives a larger touch target than the 20.dp icon, and clipping before clickable
    // keeps the ripple round.
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(CircleShape)
            .clickable(onClick = onRemove),
        contentAlignment = Alignment.Center,
    ) {
        // The item's label in the description makes each remove button announce which entry it
        // removes.
        Icon(
            painter = painterResource(Res.drawable.circle_minus),
            contentDescription = stringResource(Res.string.settings_toolbar_remove_button, item.label()),
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.error.copy(alpha = 0.8f),
        )
    }
}

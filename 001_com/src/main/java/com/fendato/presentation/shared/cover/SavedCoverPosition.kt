package com.fendato.presentation.shared.cover

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import com.fendato.domain.cover.DeviceCoverPositionStore
import org.koin.compose.koinInject

/**
 * Reads the device-local saved cover position for (noteId, coverImagePath)
 * via Compose state. Observes DeviceCoverPositionStore.positionOf so a
 * change to the stored position is reflected by a recomposition.
 *
 * Returns a *State* so the caller can read `.value` where it is needed.
 */
@Composable
fun rememberSavedCoverPosition(noteId: String, coverImagePath: String): State<Float> {
    val store = koinInject<DeviceCoverPositionStore>()
    // Keyed on both ids so the flow is built once per pair; a new flow each recomposition would
    // restart collection.
    val changes = remember(noteId, coverImagePath) { store.positionOf(noteId, coverImagePath) }
    // Seeding with the current value shows the stored position on the first frame, before the flow
    // emits.
    return changes.collectAsState(initial = store.currentPositionOf(noteId, coverImagePath))
}

/**
 * Converts the saved [position] (0 = top, 1 = bottom) to a [BiasAlignment] on the
 * vertical axis for a tall cover.
 */
fun coverAlignmentFor(position: Float): Alignment =
    BiasAlignment(0f, (position * 2f) - 1f)

package com.fendato.presentation.shared.canvas

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

/**
 * Saves the board's current view position when the effect leaves composition.
 * The viewport and board size are read at dispose time.
 */
@Composable
internal fun CanvasViewPositionSaveOnDispose(
    viewModel: CanvasViewModel,
    noteId: String,
    hasRestoredViewPositionState: MutableState<Boolean>,
    pixelDensity: Float,
    viewportState: MutableState<CanvasViewport>,
    boardSizeState: MutableState<IntSize>,
) {
    // Reading the flag here makes it an effect key. Once the restore completes, the old effect is
    // disposed and a new one is installed.
    val hasRestoredViewPosition: Boolean = hasRestoredViewPositionState.value
    DisposableEffect(noteId, hasRestoredViewPosition) {
        onDispose {
            // Saves only once the stored position has been restored.
            if (hasRestoredViewPositionState.value) {
                // noteId is the one captured by this effect instance, so after a note switch the
                // save still targets the previous note.
                viewModel.saveViewPosition(noteId, currentViewPosition(pixelDensity, viewportState, boardSizeState))
            }
        }
    }
}

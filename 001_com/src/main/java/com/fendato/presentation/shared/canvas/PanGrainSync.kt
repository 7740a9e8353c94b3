/*
 * Keeps the paper grain moving with panning. It collects the pan offset and moves the grain by
 * each change. It suspends until cancelled.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

import com.fendato.ui.theme.PaperGrainMover

internal class PanGrainSync(
    private val viewport: MutableState<CanvasViewport>,
    private val paperGrainMover: PaperGrainMover,
) {
    // Moves the paper grain by each change of the viewport's pan offset.
    suspend fun sync() {
        // The flow's first emission equals this offset, so the first move is by zero.
        var previousPanOffset = viewport.value.panOffset
        snapshotFlow { viewport.value.panOffset }.collect { panOffset ->
            paperGrainMover.moveGrainBy(panOffset - previousPanOffset)
            previousPanOffset = panOffset
        }
    }
}

package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps a list scrolling by a step per frame while a selection gesture is in progress.
 *
 * The step and pointer are reassigned on each call, so a running scroll job picks up the latest values.
 */
internal class AutoScrollWhileSelecting(
    private val scope: CoroutineScope,
    private val scrollableState: ScrollableState,
    private val afterEachStep: (pointerInList: Offset) -> Unit,
) {
    private var scrollJob: Job? = null
    private var stepPerFrame: Float = 0f
    private var pointerInList: Offset = Offset.Zero

    /** Scrolls [step] pixels per frame until the step is zero; starts a scroll job unless one is already running. */
    fun follow(
        pointerInList: Offset,
        step: Float,
    ) {
        // Stored before the early return, so a job already running uses this pointer and step on
        // its next frame.
        this.pointerInList = pointerInList
        stepPerFrame = step
        if (step == 0f || scrollJob?.isActive == true) return // a running job reads the updated step and pointer

        scrollJob =
            scope.launch {
                // Re-read every frame, so stop() or a zero step ends the loop after the step in
                // progress.
                while (stepPerFrame != 0f) {
                    withFrameNanos { } // wait for the next frame
                    scrollableState.scrollBy(stepPerFrame)
                    // Reads the field, not the launch-time argument, so the callback gets the
                    // latest pointer.
                    afterEachStep(this@AutoScrollWhileSelecting.pointerInList)
                }
            }
    }

    /** Stops scrolling after the current step. */
    fun stop() {
        stepPerFrame = 0f
    }
}

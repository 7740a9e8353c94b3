package com.fendato.presentation.shared.components

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Working state of an in-progress reorder drag in the view rail.
 *
 * The held pill follows the pointer; [pointerX] and [pillSpans] are snapshot state, so readers
 * observe every change.
 */
@Stable
class ViewPillDragState {
    /** id of the pill being dragged; null when idle. */
    var draggedViewId: String? by mutableStateOf(null)
        private set

    val isDragging: Boolean get() = draggedViewId != null

    /** The pointer's current x in the rail's coordinates; linear, and unclamped. */
    var pointerX by mutableFloatStateOf(0f)
        private set

    /** The horizontal distance from the dragged pill's origin to where it was grabbed. */
    private var grabX by mutableFloatStateOf(0f)

    /** Flow-time spans of every pill currently on the rail, keyed by view id. */
    val pillSpans: SnapshotStateMap<String, ViewPillSpan> = mutableStateMapOf()

    fun start(viewId: String, grabXInPill: Float) {
        // A drag never begins for a pill whose span has not been recorded yet.
        val span = pillSpans[viewId] ?: return
        draggedViewId = viewId
        grabX = grabXInPill
        // This makes the starting offset zero. For example, left 100 and grab 12 give pointerX
        // 112, and 112 - 100 - 12 = 0.
        pointerX = span.left + grabXInPill
    }

    /** [pointerXInPill] is in the dragged pill's own coordinates, as pointer-input reports it. */
    fun moveTo(viewId: String, pointerXInPill: Float) {
        if (draggedViewId != viewId) return
        val span = pillSpans[viewId] ?: return
        // The pill reports the pointer in its own coordinates, so the span's flow-time left
        // converts it to rail coordinates. For example, 100 + 40 = 140, so the offset is 28.
        pointerX = span.left + pointerXInPill
    }

    /** Scroll the rail under a stationary pointer: the pill moves with the content. */
    fun shiftPointerBy(distance: Float) {
        // This does not check isDragging, so it also moves pointerX while idle.
        pointerX += distance
    }

    /**
     * The translation for [viewId]: pointer minus the pill's flow origin minus where the pill
     * was grabbed, so the pill keeps tracking the pointer even if its span changes mid-drag.
     */
    fun offsetOf(viewId: String): Float {
        // Only the dragged pill is translated; every other pill reports zero.
        if (draggedViewId != viewId) return 0f
        val span = pillSpans[viewId] ?: return 0f
        return pointerX - span.left - grabX
    }

    fun reset() {
        // Only the id is cleared. Offsets read zero from then on, and the next start overwrites
        // grabX and pointerX.
        draggedViewId = null
    }
}

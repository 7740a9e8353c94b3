/*
 * Switches the bottom bar between compact and full by adding up vertical pre-scroll deltas in a
 * one-element array that persists between calls. It never consumes any scroll.
 */
package com.fendato.presentation

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

private fun bottomBarNestedScrollConnection(
    bottomBarScrollAccumulator: FloatArray,
    bottomBarCompact: MutableState<Boolean>,
): NestedScrollConnection = object : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val delta = available.y
        // A zero delta neither adds to the sum nor resets it.
        if (delta == 0f) return Offset.Zero

        // Start accumulating afresh when the scroll direction reverses
        if (delta < 0 && bottomBarScrollAccumulator[0] > 0 ||
            delta > 0 && bottomBarScrollAccumulator[0] < 0
        ) {
            bottomBarScrollAccumulator[0] = 0f
        }
        bottomBarScrollAccumulator[0] += delta
        // Example: deltas of -25, -25 and -15 add up to -65, which passes -60, so the bar becomes
        // compact and the sum resets.
        val toggleThresholdPx = 60f

        // The bar toggles only when its state would actually change.
        if (bottomBarScrollAccumulator[0] <= -toggleThresholdPx && !bottomBarCompact.value) {
            bottomBarCompact.value = true
            bottomBarScrollAccumulator[0] = 0f
        } else if (bottomBarScrollAccumulator[0] >= toggleThresholdPx && bottomBarCompact.value) {
            bottomBarCompact.value = false
            bottomBarScrollAccumulator[0] = 0f
        }
        return Offset.Zero
    }
}

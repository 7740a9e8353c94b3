package com.fendato.presentation.settings

import androidx.compose.animation.core.animate
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Animates a row's settle offset from [startOffsetY] back to zero.
 */
internal suspend fun slideRowToSlot(startOffsetY: Float, settleOffsetsY: SnapshotStateMap<Int, Float>, entryId: Int) {
    // Each frame writes into the map; the final zero remains stored rather than being removed.
    animate(
        initialValue = startOffsetY,
        targetValue = 0f,
        animationSpec = RowSettleAnimationSpec,
    ) { value, _ -> settleOffsetsY[entryId] = value }
}

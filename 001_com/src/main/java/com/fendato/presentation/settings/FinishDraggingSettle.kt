package com.fendato.presentation.settings

import androidx.compose.animation.core.animate
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

/**
 * Animates the lifted row's offset back to zero, then clears the releasing entry.
 */
internal suspend fun finishDraggingSettle(
    liftedOffsetY: MutableFloatState,
    releasingEntryId: MutableState<Int?>,
) {
    // Starting from the current offset avoids a jump when the drag is released.
    animate(
        initialValue = liftedOffsetY.floatValue,
        targetValue = 0f,
        animationSpec = RowSettleAnimationSpec,
    ) { value, _ -> liftedOffsetY.floatValue = value }
    // Runs only after the animation completes; if cancelled, the entry stays set.
    releasingEntryId.value = null
}

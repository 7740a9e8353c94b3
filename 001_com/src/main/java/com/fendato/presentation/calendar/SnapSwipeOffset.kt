/*
 * Moves the offset by the drag delta without animation and clamps it at zero, so an offset of 10
 * dragged by -15 becomes 0.
 */
package com.fendato.presentation.calendar

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun snapSwipeOffset(
    swipeOffsetPx: Animatable<Float, AnimationVector1D>,
    dragAmount: Float,
) {
    swipeOffsetPx.snapTo(
        (swipeOffsetPx.value + dragAmount).coerceAtLeast(0f),
    )
}

/*
 * Ends a swipe by calling onClose once the offset is past the close distance; otherwise it
 * animates the offset back to zero, including when the offset equals the distance.
 */
package com.fendato.presentation.calendar

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

suspend fun settleSwipeOffset(
    swipeOffsetPx: Animatable<Float, AnimationVector1D>,
    swipeCloseDistancePx: Float,
    onClose: () -> Unit,
) {
    if (swipeOffsetPx.value > swipeCloseDistancePx) {
        onClose()
    } else {
        swipeOffsetPx.animateTo(0f)
    }
}

package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset

/** Moves the dismiss drag offset by [pan] without animation. */
internal suspend fun dismissDragSnap(
    dismissDragOffset: Animatable<Offset, AnimationVector2D>,
    pan: Offset,
) {
    // Adds to the current value, so successive drag deltas accumulate.
    dismissDragOffset.snapTo(dismissDragOffset.value + pan)
}

package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset

/** Applies the new zoom scale and pan offset immediately, without animation. */
internal suspend fun snapZoomAndPan(
    zoomScale: Animatable<Float, AnimationVector1D>,
    nextScale: Float,
    panOffset: Animatable<Offset, AnimationVector2D>,
    nextOffset: Offset,
) {
    // Each snapTo cancels any running animation on that Animatable; the two values update in
    // separate steps.
    zoomScale.snapTo(nextScale)
    panOffset.snapTo(nextOffset)
}

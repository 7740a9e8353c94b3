/*
 * Springs the zoom scale to a target value, suspending until the animation finishes or another
 * animation on the same Animatable cancels it.
 */
package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec

internal suspend fun animateZoomScale(
    zoomScale: Animatable<Float, AnimationVector1D>,
    targetScale: Float,
    zoomAnimationSpec: SpringSpec<Float>,
) {
    zoomScale.animateTo(
        targetValue = targetScale,
        animationSpec = zoomAnimationSpec,
    )
}

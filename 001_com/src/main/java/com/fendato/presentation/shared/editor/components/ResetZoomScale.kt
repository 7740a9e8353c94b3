/*
 * Animates the zoom scale back to 1, the unscaled size, using the given float tween.
 */
package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun resetZoomScale(
  zoomScale: Animatable<Float, AnimationVector1D>,
  openCloseProgressSpec: TweenSpec<Float>,
) {
  // Suspends until the animation ends, so callers can sequence later steps after it.
  zoomScale.animateTo(1f, openCloseProgressSpec)
}

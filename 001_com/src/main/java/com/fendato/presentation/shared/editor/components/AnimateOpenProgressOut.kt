/*
 * Plays the open progress down to zero with the given tween, then runs the back callback.
 */
package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.TweenSpec

internal suspend fun animateOpenProgressOut(
  openProgress: Animatable<Float, AnimationVector1D>,
  openCloseProgressSpec: TweenSpec<Float>,
  onBack: () -> Unit,
) {
  openProgress.animateTo(0f, openCloseProgressSpec)
  // Runs only after animateTo returns normally; if the coroutine is cancelled, animateTo throws
  // and onBack is skipped.
  onBack()
}

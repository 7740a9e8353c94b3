/*
 * Animates the pan offset back to Offset.Zero with the given tween, suspending the caller until it
 * finishes.
 */
package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.TweenSpec
import androidx.compose.ui.geometry.Offset

internal suspend fun resetPanOffset(
  panOffset: Animatable<Offset, AnimationVector2D>,
  openCloseOffsetSpec: TweenSpec<Offset>,
) {
  // Any cancellation stops the pan partway instead of snapping to zero.
  panOffset.animateTo(Offset.Zero, openCloseOffsetSpec)
}

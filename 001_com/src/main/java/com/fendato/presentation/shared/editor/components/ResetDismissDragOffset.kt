/*
 * Animates the dismiss-drag offset back to the origin with the given tween, suspending until the
 * animation ends.
 */
package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.TweenSpec
import androidx.compose.ui.geometry.Offset

internal suspend fun resetDismissDragOffset(
  dismissDragOffset: Animatable<Offset, AnimationVector2D>,
  openCloseOffsetSpec: TweenSpec<Offset>,
) {
  // If the coroutine is cancelled, animateTo throws and leaves the offset where the animation
  // stopped.
  dismissDragOffset.animateTo(Offset.Zero, openCloseOffsetSpec)
}

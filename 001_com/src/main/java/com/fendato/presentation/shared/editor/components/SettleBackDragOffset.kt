/*
 * Suspends while the dismiss drag offset springs back to zero, undoing the displacement that
 * dismissDragSnap builds up.
 */
package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.ui.geometry.Offset

/** Animates the dismiss drag offset back to zero. */
internal suspend fun settleBackDragOffset(
    dismissDragOffset: Animatable<Offset, AnimationVector2D>,
    settleBackAnimationSpec: SpringSpec<Offset>,
) {
    // Animating to zero rather than snapping lets the content glide back when the drag is released
    // without dismissing.
    dismissDragOffset.animateTo(
        targetValue = Offset.Zero,
        animationSpec = settleBackAnimationSpec,
    )
}

/*
 * Suspends while the pan offset springs to the target with the caller's spring spec, and resumes
 * once the animation finishes.
 */
package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.ui.geometry.Offset

internal suspend fun animatePanOffset(
    panOffset: Animatable<Offset, AnimationVector2D>,
    targetOffset: Offset,
    panAnimationSpec: SpringSpec<Offset>,
) {
    // Another animation started on the same Animatable cancels this one, so a new gesture can
    // interrupt it.
    panOffset.animateTo(
        targetValue = targetOffset,
        animationSpec = panAnimationSpec,
    )
}

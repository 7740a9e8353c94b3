/*
 * Drives a credential field's reveal countdown by animating a caller-owned Compose Animatable from
 * its current value down to zero.
 */
package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

// Counts the reveal time down to zero linearly over 20 seconds.
internal suspend fun animateRevealTimeLeft(
    revealTimeLeft: Animatable<Float, AnimationVector1D>,
) {
    // The duration is fixed, so the countdown rate depends on the starting value; the call
    // suspends until zero or until another animation interrupts it.
    revealTimeLeft.animateTo(
        targetValue = 0f,
        animationSpec = tween(
            durationMillis = 20_000,
            easing = LinearEasing,
        ),
    )
}

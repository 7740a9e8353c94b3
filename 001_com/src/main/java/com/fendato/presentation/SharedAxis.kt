package com.fendato.presentation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically

// Material shared-axis motion for navigation: the incoming screen moves in a little along the axis
// while fading in, the outgoing one moves on the same way while fading out; Back runs it in reverse.
private const val DURATION = 300
private const val FADE_DURATION = 150
private const val OFFSET_DIVISOR = 10

private fun <T> motion() = tween<T>(DURATION, easing = FastOutSlowInEasing)
private fun fadeInAfterOut() = fadeIn(tween(DURATION - FADE_DURATION, delayMillis = FADE_DURATION))
private fun fadeOutFirst() = fadeOut(tween(FADE_DURATION))

/** Horizontal shared axis: forward slides towards the start. */
object SharedAxisX {
    fun enter(): EnterTransition = slideInHorizontally(motion()) { it / OFFSET_DIVISOR } + fadeInAfterOut()
    fun exit(): ExitTransition = slideOutHorizontally(motion()) { -it / OFFSET_DIVISOR } + fadeOutFirst()
    fun popEnter(): EnterTransition = slideInHorizontally(motion()) { -it / OFFSET_DIVISOR } + fadeInAfterOut()
    fun popExit(): ExitTransition = slideOutHorizontally(motion()) { it / OFFSET_DIVISOR } + fadeOutFirst()
}

/** Vertical shared axis: forward slides upwards. */
object SharedAxisY {
    fun enter(): EnterTransition = slideInVertically(motion()) { it / OFFSET_DIVISOR } + fadeInAfterOut()
    fun exit(): ExitTransition = slideOutVertically(motion()) { -it / OFFSET_DIVISOR } + fadeOutFirst()
    fun popEnter(): EnterTransition = slideInVertically(motion()) { -it / OFFSET_DIVISOR } + fadeInAfterOut()
    fun popExit(): ExitTransition = slideOutVertically(motion()) { it / OFFSET_DIVISOR } + fadeOutFirst()
}

/** Depth shared axis: forward grows the new screen in and the old one out towards the viewer. */
object SharedAxisZ {
    fun enter(): EnterTransition = scaleIn(motion(), initialScale = 0.8f) + fadeInAfterOut()
    fun exit(): ExitTransition = scaleOut(motion(), targetScale = 1.1f) + fadeOutFirst()
    fun popEnter(): EnterTransition = scaleIn(motion(), initialScale = 1.1f) + fadeInAfterOut()
    fun popExit(): ExitTransition = scaleOut(motion(), targetScale = 0.8f) + fadeOutFirst()
}

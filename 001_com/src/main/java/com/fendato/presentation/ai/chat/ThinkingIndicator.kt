/*
 * Animates three small primary-coloured dots from one shared infinite transition. Each dot fades
 * its opacity from 0.25 up to full and back again.
 */
package com.fendato.presentation.ai.chat

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

/** Three pulsing dots shown while the reply has not started yet. */
@Composable
fun ThinkingIndicator() {
    // A single transition clocks all three dot animations, so their offsets stay fixed relative to
    // each other.
    val transition = rememberInfiniteTransition(label = "thinking")
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // Each fade takes 600 ms one way and `RepeatMode.Reverse` runs it back. A dot never drops
        // below 25% opacity, so it never vanishes.
        repeat(3) { i ->
            // Each dot starts 150 ms after the one before it, so the pulse runs left to right.
            val dotAlpha by transition.animateFloat(
                initialValue = 0.25f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(tween(600, delayMillis = 150 * i), RepeatMode.Reverse),
                label = "dot$i",
            )
            // The alpha modifier sits before `background`, so the circle it draws takes the
            // animated opacity.
            Box(
                Modifier
                    .size(8.dp)
                    .alpha(dotAlpha)
                    .background(MaterialTheme.colorScheme.primary, CircleShape),
            )
        }
    }
}

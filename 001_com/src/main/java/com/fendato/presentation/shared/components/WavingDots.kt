package com.fendato.presentation.shared.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.sin

private const val DOT_COUNT = 3

private const val WAVE_DURATION_MS = 1200
/**
 * Dots start 180 ms apart, so consecutive lifts overlap.
 */
private const val DELAY_BETWEEN_DOTS = 0.15f
private const val SHARE_OF_WAVE_SPENT_LIFTED = 0.4f
private val DOT_LIFT_HEIGHT = 3.dp

/**
 * Three dots in a wave, each [DELAY_BETWEEN_DOTS] of a cycle behind the one before it.
 *
 * A single `0f → 1f` cycle drives all three: the phase of dot [i] is `(t -
 * i * DELAY_BETWEEN_DOTS) mod 1`. During the first [SHARE_OF_WAVE_SPENT_LIFTED] of its cycle
 * the dot is lifted along half a sine — up and back — and it rests for the remainder.
 *
 * Pass [style] when the dots should match a particular line of text; the default is the
 * current [LocalTextStyle].
 */
@Composable
fun WavingDots(
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
) {
    val transition = rememberInfiniteTransition(label = "wavingDots")

    val wavePosition by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = WAVE_DURATION_MS, easing = LinearEasing),
        ),
        label = "wavePosition",
    )

    // `wavePosition` is read only inside each dot's `offset {}` lambda, which runs during
    // placement, so the animation drives layout rather than recomposition.
    Row(modifier = modifier) {
        repeat(DOT_COUNT) { dotIndex ->
            Text(
                text = ".",
                style = style,
                modifier = Modifier.offset {
                    // Float.mod keeps the phase in [0, 1) even when the subtraction goes negative.
                    // For example, t 0.1 for dot 2 gives -0.2, which becomes 0.8.
                    val phase = (wavePosition - dotIndex * DELAY_BETWEEN_DOTS).mod(1f)

                    // The sine peaks at phase 0.2 and lifts the full height there. Each dot is
                    // lifted for 480 ms and rests for 720 ms of every 1200 ms cycle.
                    val lift = if (phase < SHARE_OF_WAVE_SPENT_LIFTED) {
                        sin(phase / SHARE_OF_WAVE_SPENT_LIFTED * PI).toFloat()
                    } else {
                        0f
                    }

                    // Negative y moves the dot up. toInt truncates, so small lifts round to zero.
                    IntOffset(x = 0, y = -(DOT_LIFT_HEIGHT.toPx() * lift).toInt())
                },
            )
        }
    }
}

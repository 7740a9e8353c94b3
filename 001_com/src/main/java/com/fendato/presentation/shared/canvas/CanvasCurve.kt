/*
 * Represents a cubic Bézier curve by four points and answers position, nearest-progress and
 * distance queries by sampling at even progress steps.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset

/** Cubic Bézier curve on the canvas. */
data class CanvasCurve(
    val start: Offset,
    val startControl: Offset,
    val endControl: Offset,
    val end: Offset,
) {
    fun pointAt(progress: Float): Offset {
        val inverse = 1f - progress
        // At progress 0.5 the weights are 0.125, 0.375, 0.375, 0.125, favouring the control
        // points.
        return start * (inverse * inverse * inverse) +
            startControl * (3f * inverse * inverse * progress) +
            endControl * (3f * inverse * progress * progress) +
            end * (progress * progress * progress)
    }

    /**
     * Checks samples+1 evenly spaced progresses, ends included, so the result is a multiple of
     * 1/samples.
     */
    fun closestProgressTo(point: Offset, samples: Int = 48): Float =
        (0..samples).minBy { index -> (pointAt(index.toFloat() / samples) - point).getDistance() }.toFloat() / samples

    // Approximates the curve by `samples` straight segments and returns the smallest distance to any of them.
    fun distanceTo(point: Offset, samples: Int = 24): Float {
        var best = Float.MAX_VALUE
        // Starting at start makes the first segment span progress 0 to 1/samples.
        var previous = start
        repeat(samples) { index ->
            val next = pointAt((index + 1).toFloat() / samples)
            best = minOf(best, point.distanceFromPointToSegment(previous, next))
            previous = next
        }
        return best
    }
}

/*
 * Draws a ghost figure on a Canvas, fitted into the largest square centred in the available space,
 * with two eyes whose height is scaled by blinkOpenness(phase). A frame-clock loop accumulates
 * elapsed seconds into phase. The remembered draw lambda reads phase at draw time, so Compose
 * redraws the canvas each frame without recomposing. The body Path is reused and rebuilt on every
 * draw.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * All geometry constants are fractions of the square's side, measured from its top-left corner.
 */
private const val FRONT_GHOST_SIDE_INSET = 0.10f
private const val FRONT_GHOST_HEAD_TOP = 0.05f
private const val FRONT_GHOST_HEM_TOP = 0.86f
private const val FRONT_GHOST_HEM_BOTTOM = 0.98f
private const val FRONT_GHOST_HEM_BUMP_COUNT = 3

private const val FRONT_GHOST_EYE_HEIGHT = 0.42f
private const val FRONT_GHOST_EYE_SPACING = 0.13f
private const val FRONT_GHOST_EYE_RADIUS_X = 0.055f
private const val FRONT_GHOST_EYE_RADIUS_Y = 0.075f

@Composable
fun FendatoFrontGhost(modifier: Modifier = Modifier) {
    val bodyColor = MaterialTheme.colorScheme.onBackground
    val eyeColor = MaterialTheme.colorScheme.background
    val bodyPath = remember { Path() }

    // Elapsed time in seconds, advanced every frame; drives the blink animation.
    var phase by remember { mutableFloatStateOf(0f) }
    LaunchedEffect(Unit) {
        // The first frame's timestamp is the baseline, so the first delta covers one frame rather
        // than the whole clock value.
        var previousFrameNanos = withFrameNanos { it }
        while (true) {
            withFrameNanos { frameNanos ->
                phase += (frameNanos - previousFrameNanos) / 1_000_000_000f
                previousFrameNanos = frameNanos
            }
        }
    }

    // phase is deliberately not a key: it is read inside the lambda, which keeps the lambda stable
    // while still invalidating the draw.
    val onDraw: DrawScope.() -> Unit = remember(bodyPath, bodyColor, eyeColor) {
        {
            // Example: a 200x300 canvas gives a 200 square whose top-left is at (0, 50).
            val displaySize = size.minDimension
            val displayTopLeft = Offset(
                (size.width - displaySize) / 2f,
                (size.height - displaySize) / 2f,
            )

            fun pointAt(x: Float, y: Float): Offset = displayTopLeft + Offset(x, y) * displaySize

            // The shared Path must be cleared, or each frame's contours would pile up on the last.
            bodyPath.reset()
            val headLeft = pointAt(FRONT_GHOST_SIDE_INSET, 0f)
            val headRight = pointAt(1f - FRONT_GHOST_SIDE_INSET, 0f)
            val headSize = headRight.x - headLeft.x
            val headTop = pointAt(0f, FRONT_GHOST_HEAD_TOP).y
            // The bounding box is headSize tall as well as wide, so the arc is a semicircle. In
            // the 200x300 example it runs from (20, 140) over the top to (180, 140).
            bodyPath.arcTo(
                rect = Rect(Offset(headLeft.x, headTop), Size(headSize, headSize)),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 180f,
                forceMoveTo = true,
            )

            val hemTop = pointAt(0f, FRONT_GHOST_HEM_TOP).y
            val hemBottom = pointAt(0f, FRONT_GHOST_HEM_BOTTOM).y
            bodyPath.lineTo(headRight.x, hemTop)
            val bumpWidth = headSize / FRONT_GHOST_HEM_BUMP_COUNT
            // Scallops are drawn right to left; each cubic dips toward hemBottom and returns to
            // hemTop, and the last one ends at headLeft.x so close() meets the arc start.
            repeat(FRONT_GHOST_HEM_BUMP_COUNT) { i ->
                val right = headRight.x - bumpWidth * i
                val left = right - bumpWidth
                val controlY = hemBottom
                bodyPath.cubicTo(right, controlY, left, controlY, left, hemTop)
            }
            bodyPath.close()

            drawPath(bodyPath, bodyColor)

            val openness = blinkOpenness(phase)
            val eyeWidth = FRONT_GHOST_EYE_RADIUS_X * 2f * displaySize
            val eyeHeight = FRONT_GHOST_EYE_RADIUS_Y * 2f * displaySize * openness
            val eyeSize = Size(eyeWidth, eyeHeight)
            // The eye centres sit at 0.37 and 0.63 of the side, symmetric about the middle.
            listOf(0.5f - FRONT_GHOST_EYE_SPACING, 0.5f + FRONT_GHOST_EYE_SPACING).forEach { centerX ->
                val eyeCenter = pointAt(centerX, FRONT_GHOST_EYE_HEIGHT)
                drawOval(
                    color = eyeColor,
                    topLeft = Offset(
                        x = eyeCenter.x - eyeWidth / 2f,
                        y = eyeCenter.y - eyeHeight / 2f,
                    ),
                    size = eyeSize,
                )
            }
        }
    }

    Canvas(modifier = modifier, onDraw = onDraw)
}

/*
 * Draws a ghost that bobs, tilts and breathes on a Canvas. A LaunchedEffect adds the seconds
 * elapsed between frames to a float state. The draw block reads that phase and derives a vertical
 * offset, a rotation angle and a vertical scale from it. A reused Path is traced, filled with the
 * onBackground colour, and then the eyes are drawn in the background colour.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.Canvas
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import kotlin.math.sin

/**
 * Body size as a share of the canvas's smaller side, e.g. a 100×200 canvas gives an 80 px body.
 */
private const val FENDATO_GHOST_FILL_FRACTION = 0.8f

@Composable
fun FendatoGhost(modifier: Modifier = Modifier) {
    val ghostColor = MaterialTheme.colorScheme.onBackground
    val bgColor = MaterialTheme.colorScheme.background
    val ghostPath = remember { Path() }

    val phase = remember { mutableFloatStateOf(0f) }
    LaunchedEffect(Unit) {
        // Advance the phase by the elapsed seconds on every frame.
        var last = withFrameNanos { it }
        while (true) {
            withFrameNanos { now ->
                phase.floatValue += (now - last) / 1_000_000_000f
                last = now
            }
        }
    }

    Canvas(modifier = modifier) {
        val bodySize = size.minDimension * FENDATO_GHOST_FILL_FRACTION
        // Reading the state inside the draw block re-runs the drawing on each phase change.
        val phaseValue = phase.floatValue

        // Amplitude is 8% of the body, e.g. an 80 px body bobs ±6.4 px.
        val bob = sin(phaseValue * 1.8f) * bodySize * 0.08f
        val cx = center.x
        val cy = center.y + bob
        val body = Offset(cx, cy)
        val topLeft = Offset(cx - bodySize / 2f, cy - bodySize / 2f)

        // Tilt swings ±3 degrees and breathe stretches height by ±3%.
        val tilt = sin(phaseValue * 1.3f) * 3f
        val breathe = 1f + 0.03f * sin(phaseValue * 2.2f)

        // Both transforms pivot on the bobbing centre, so the ghost turns in place.
        rotate(tilt, body) {
            scale(1f, breathe, pivot = body) {
                traceFendatoGhost(ghostPath, phaseValue, 0f, topLeft, bodySize)
                drawPath(ghostPath, ghostColor)
                drawFendatoGhostEyes(phaseValue, 0f, topLeft, bodySize, bgColor)
            }
        }
    }
}

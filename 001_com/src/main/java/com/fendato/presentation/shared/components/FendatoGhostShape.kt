package com.fendato.presentation.shared.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import kotlin.math.sin

private const val GHOST_WAVES = 3

/**
 * Rebuilds [path] as the ghost body in a [bodySize] square at [topLeft] (moved down by [offsetY]):
 * a round head and straight sides ending in a hem that waves with [phase].
 */
internal fun traceFendatoGhost(path: Path, phase: Float, offsetY: Float, topLeft: Offset, bodySize: Float) {
    val left = topLeft.x
    val top = topLeft.y + offsetY
    val right = left + bodySize
    val radius = bodySize / 2f
    val hemY = top + bodySize * 0.9f
    path.reset()
    path.moveTo(left, top + radius)
    path.arcTo(Rect(left, top, right, top + bodySize), 180f, 180f, false)
    path.lineTo(right, hemY)
    val waveWidth = bodySize / GHOST_WAVES
    for (i in 0 until GHOST_WAVES) {
        val x0 = right - i * waveWidth
        val depth = bodySize * 0.08f * (1f + 0.3f * sin(phase * 3f + i))
        path.quadraticTo(x0 - waveWidth / 2f, hemY + depth, x0 - waveWidth, hemY)
    }
    path.close()
}

/** Two oval eyes in [color] on the ghost's face; they glance sideways with [phase]. */
internal fun DrawScope.drawFendatoGhostEyes(phase: Float, offsetY: Float, topLeft: Offset, bodySize: Float, color: Color) {
    val eyeY = topLeft.y + offsetY + bodySize * 0.42f
    val glance = sin(phase * 0.9f) * bodySize * 0.03f
    val eyeWidth = bodySize * 0.12f
    val eyeHeight = bodySize * 0.18f
    for (eyeX in listOf(0.35f, 0.65f)) {
        val cx = topLeft.x + bodySize * eyeX + glance
        drawOval(color, Offset(cx - eyeWidth / 2f, eyeY - eyeHeight / 2f), androidx.compose.ui.geometry.Size(eyeWidth, eyeHeight))
    }
}

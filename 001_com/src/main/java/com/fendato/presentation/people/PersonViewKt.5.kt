package com.fendato.presentation.people

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// Paints a background wash and three soft radial spots behind the content, then fades the
// lower part back into the page colour.
private fun Modifier.personGlow(colors: PersonGlowColors, pageColor: Color): Modifier =
    drawBehind {
        // Radii scale with the longer side, so the spots stay wide on both tall and wide layouts;
        // at 400×800 the top-left radius is 480.
        val longestSide = maxOf(size.width, size.height)
        // Drawn first so each spot blends over it.
        drawRect(brush = Brush.verticalGradient(listOf(colors.wash, pageColor)))
        drawRect(
            brush =
                Brush.radialGradient(
                    colors = listOf(colors.topLeftSpot, colors.topLeftSpot.copy(alpha = 0f)),
                    center = Offset(size.width * 0.18f, size.height * 0.12f),
                    radius = longestSide * 0.6f,
                ),
        )
        drawRect(
            brush =
                Brush.radialGradient(
                    colors = listOf(colors.topRightSpot, colors.topRightSpot.copy(alpha = 0f)),
                    center = Offset(size.width * 0.86f, size.height * 0.18f),
                    radius = longestSide * 0.5f,
                ),
        )
        drawRect(
            brush =
                Brush.radialGradient(
                    colors = listOf(colors.lowerSpot, colors.lowerSpot.copy(alpha = 0f)),
                    center = Offset(size.width * 0.5f, size.height * 0.7f),
                    radius = longestSide * 0.65f,
                ),
        )
        // Drawn last so it covers the spots too: clear down to 45% of the height, then reaching
        // the full page colour at the bottom edge.
        drawRect(
            brush =
                Brush.verticalGradient(
                    0f to pageColor.copy(alpha = 0f),
                    0.45f to pageColor.copy(alpha = 0f),
                    1f to pageColor,
                ),
        )
    }

// Suspends until the next frame has been produced.
private suspend fun waitOneFrame() {
    // The frame time is ignored; only the resumption matters.
    withFrameNanos { }
}

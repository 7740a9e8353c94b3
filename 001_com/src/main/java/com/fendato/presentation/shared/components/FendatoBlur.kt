package com.fendato.presentation.shared.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import dev.chrisbanes.haze.HazeStyle
import dev.chrisbanes.haze.HazeTint

/**
 * Named blur styles for fendato's blurred surfaces. The themed styles track the
 * material color scheme so they stay consistent across palettes.
 */
object FendatoBlur {

    /**
     * 32dp blur over the background color with a 45% background tint.
     * Lighter than [thick] (40dp, 82% surface tint).
     */
    val regular: HazeStyle
        /**
         * Composable getter: each read builds a new style from the current MaterialTheme colors,
         * so it follows palette changes and can only be read during composition. The opaque
         * fallback tint stands in for the translucent tint when blur is off.
         */
        @Composable
        @ReadOnlyComposable
        get() = HazeStyle(
            backgroundColor = MaterialTheme.colorScheme.background,
            tints = listOf(
                HazeTint(MaterialTheme.colorScheme.background.copy(alpha = 0.45f)),
            ),
            blurRadius = 32.dp,
            noiseFactor = 0f,
            fallbackTint = HazeTint(MaterialTheme.colorScheme.background),
        )

    /**
     * Same as [regular], but the background tint's alpha follows [fadeProgress]:
     * 0.45 at 0, [fullTintAlpha] at 1, linearly in between.
     */
    @Composable
    @ReadOnlyComposable
    fun headerFadeTint(fadeProgress: Float, fullTintAlpha: Float): HazeStyle = HazeStyle(
        backgroundColor = MaterialTheme.colorScheme.background,
        tints = listOf(
            HazeTint(
                MaterialTheme.colorScheme.background.copy(
                    alpha = lerp(start = 0.45f, stop = fullTintAlpha, fraction = fadeProgress),
                ),
            ),
        ),
        blurRadius = 32.dp,
        noiseFactor = 0f,
        fallbackTint = HazeTint(MaterialTheme.colorScheme.background),
    )

    /** Solid-ish blur: 40dp over the surface color with an 82% surface tint. */
    val thick: HazeStyle
        /**
         * Backdrop, tint and fallback all use surface rather than background. With blur off, the
         * fallback paints an opaque surface fill, so content behind it is fully hidden.
         */
        @Composable
        @ReadOnlyComposable
        get() = HazeStyle(
            backgroundColor = MaterialTheme.colorScheme.surface,
            tints = listOf(
                HazeTint(MaterialTheme.colorScheme.surface.copy(alpha = 0.82f)),
            ),
            blurRadius = 40.dp,
            noiseFactor = 0f,
            fallbackTint = HazeTint(MaterialTheme.colorScheme.surface),
        )

    /**
     * Frosted scrim for content drawn directly over imagery: a faint white tint and
     * a light black tint over a black base, independent of the theme.
     */
    val onImage: HazeStyle
        /**
         * Uses only fixed colors, so dark and light palettes give the same result over photos. The
         * fallback is solid black, which keeps overlaid text readable when blur is unavailable.
         */
        @Composable
        @ReadOnlyComposable
        get() = HazeStyle(
            backgroundColor = Color.Black,
            tints = listOf(
                HazeTint(Color.White.copy(alpha = 0.10f)),
                HazeTint(Color.Black.copy(alpha = 0.18f)),
            ),
            blurRadius = 36.dp,
            noiseFactor = 0f,
            fallbackTint = HazeTint(Color.Black),
        )
}

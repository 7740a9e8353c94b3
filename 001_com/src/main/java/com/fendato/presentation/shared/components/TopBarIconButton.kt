/*
 * Draws a round, clickable icon button for the top header bars, with a tooltip shown below it on
 * hover. The circle can blur the content behind it through a HazeState. Inside a header that is
 * fading, the header's fade tint takes the place of the given blur style.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeStyle

/**
 * The round icon button of the top header bars. Over a [hazeState] the circle blurs what scrolls
 * beneath it with [hazeStyle] before [containerColor] is painted; a [tooltip] shows on hover.
 */
@Composable
fun TopBarIconButton(
    icon: Painter,
    contentDescription: String?,
    containerColor: Color = Color.Transparent,
    tint: Color = MaterialTheme.colorScheme.primary,
    hazeState: HazeState? = null,
    hazeStyle: HazeStyle? = FendatoBlur.regular,
    size: Dp = TopHeaderBarButtonSize,
    modifier: Modifier = Modifier,
    elevation: Dp = FendatoShadowElevation.None,
    tooltip: String? = null,
    onClick: () -> Unit,
) {
    // Inside a top header bar the blur's tint follows the bar's fade (see LocalTopHeaderButtonTint).
    val headerTint = LocalTopHeaderButtonTint.current
    // Passing hazeStyle = null turns the blur off, even in a fading header. Otherwise any
    // fadeProgress above 0 swaps in the header's tint, and at 0 the given style is kept.
    val style = if (hazeStyle != null && headerTint.fadeProgress > 0f) {
        FendatoBlur.headerFadeTint(headerTint.fadeProgress, headerTint.fullTintAlpha)
    } else {
        hazeStyle
    }
    IconTooltip(text = tooltip, position = IconTooltipPosition.Below) {
        // Order matters here. Shadow comes before clip so the shadow is not cut off, and the blur
        // comes before background so containerColor is painted over it. Clickable comes last, so
        // its ripple stays inside the circle.
        Box(
            modifier = modifier
                .size(size)
                .shadow(elevation, CircleShape)
                .clip(CircleShape)
                .then(if (style != null) Modifier.fendatoBlur(hazeState, style) else Modifier)
                .background(containerColor)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // The glyph is half the button's size, for example 20 dp in a 40 dp button.
            Icon(
                painter = icon,
                contentDescription = contentDescription,
                tint = tint,
                modifier = Modifier.size(size / 2),
            )
        }
    }
}

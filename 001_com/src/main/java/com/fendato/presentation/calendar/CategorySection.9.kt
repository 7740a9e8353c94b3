package com.fendato.presentation.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The delete box is sized to this height, so its tap target spans the full header height.
 */
private val CategoryMenuHeaderHeight = 48.dp

/** Trailing delete control for [CategoryMenuHeader]. */
@Composable
private fun CategoryMenuHeaderDelete(onDelete: () -> Unit) {
    // Passing null indication with this source means the tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // The 48dp square takes the taps while the icon stays 20dp, and CenterEnd keeps the icon flush
    // with the trailing edge.
    Box(
        modifier =
            Modifier.Companion
                .size(CategoryMenuHeaderHeight)
                .clickable(interactionSource = interactionSource, indication = null, onClick = onDelete),
        contentAlignment = Alignment.Companion.CenterEnd,
    ) {
        Icon(
            painter = painterResource(Res.drawable.trash),
            contentDescription = stringResource(Res.string.common_delete),
            modifier = Modifier.Companion.size(20.dp),
            tint = MaterialTheme.colorScheme.error,
        )
    }
}

// Draws the filled swatch circle and a surrounding ring whose alpha follows the selection state.
private fun DrawScope.categoryColorSwatchRings(color: Color, circleScale: State<Float>, selectedRingAlpha: State<Float>) {
    // The radius is half the smaller side times the scale, e.g. 40x32 px at scale 1 gives 16 px.
    val circleRadius = (size.minDimension / 2f) * categoryColorSwatchCircleScale(circleScale)
    drawCircle(color = color, radius = circleRadius)
    val ringColor = color.copy(alpha = categoryColorSwatchRingAlpha(selectedRingAlpha))
    // The stroke is centered on this radius, so the ring covers 3dp to 5dp beyond the circle's
    // edge.
    val ringRadius = circleRadius + 4.dp.toPx()
    drawCircle(
        color = ringColor,
        radius = ringRadius,
        style = Stroke(width = 2.dp.toPx()),
    )
}

// TooltipArea and TooltipPlacement are @ExperimentalFoundationApi; the opt-in is declared once
// for the whole file.
@file:OptIn(ExperimentalFoundationApi::class)

package com.fendato.presentation.shared.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.TooltipPlacement
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

/**
 * [IconTooltip]: hover-activated tooltip with a 400 ms reveal delay. [position] picks
 * the direction the bubble opens toward, relative to the wrapped icon:
 * [IconTooltipPosition.Below] (the default) opens below the icon, centred horizontally;
 * [IconTooltipPosition.Above] opens on top of the icon, centred horizontally;
 * [IconTooltipPosition.Start] opens to the icon's left, vertically centred.
 */
private const val TOOLTIP_DELAY_MILLIS = 400

/**
 * One gap for all three placements; each offset's sign points it away from the icon.
 */
private val TooltipGap = 6.dp

/**
 * 50 percent corners make a pill. The same shape feeds both background and border so their
 * outlines match.
 */
private val TooltipShape = RoundedCornerShape(50)

private val BelowPlacement: TooltipPlacement.ComponentRect = TooltipPlacement.ComponentRect(
    anchor = Alignment.BottomCenter,
    alignment = Alignment.BottomCenter,
    offset = DpOffset(x = 0.dp, y = TooltipGap),
)

/**
 * The negative y lifts the bubble 6 dp higher, mirroring the positive offset used below.
 */
private val AbovePlacement: TooltipPlacement.ComponentRect = TooltipPlacement.ComponentRect(
    anchor = Alignment.TopCenter,
    alignment = Alignment.TopCenter,
    offset = DpOffset(x = 0.dp, y = -TooltipGap),
)

// Anchored at the centre of the icon's left edge and aligned to open leftward from there,
// vertically centred, with the gap pushing the bubble further left.
private val StartPlacement: TooltipPlacement.ComponentRect = TooltipPlacement.ComponentRect(
    anchor = Alignment.CenterStart,
    alignment = Alignment.CenterStart,
    offset = DpOffset(x = -TooltipGap, y = 0.dp),
)

/**
 * Shows [text] as a tooltip while [content] is hovered; with a null [text], only [content] is
 * shown.
 */
@Composable
fun IconTooltip(
    text: String?,
    position: IconTooltipPosition = IconTooltipPosition.Below,
    content: @Composable () -> Unit,
) {
    // A null text returns before TooltipArea, so no hover handling or empty bubble is set up.
    if (text == null) {
        content()
        return
    }
    TooltipArea(
        tooltip = {
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelMedium,
                maxLines = 1,
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface, TooltipShape)
                    .fendatoBorder(TooltipShape)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
            )
        },
        delayMillis = TOOLTIP_DELAY_MILLIS,
        tooltipPlacement = when (position) {
            // As an expression argument this when must be exhaustive, so a new position won't
            // compile until it gets a placement.
            IconTooltipPosition.Below -> BelowPlacement
            IconTooltipPosition.Above -> AbovePlacement
            IconTooltipPosition.Start -> StartPlacement
        },
        content = content,
    )
}

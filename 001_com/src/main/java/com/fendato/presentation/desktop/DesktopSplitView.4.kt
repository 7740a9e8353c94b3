/*
 * Draws the handle that sits between two split panes. One transition, keyed on isExpanded,
 * animates four values: width, height, line alpha and pill alpha. The outer Box always takes the
 * full pill size. Inside it, a layered Box draws the scaled blurred fill, the line behind it and
 * the outline on top. A Row fades in the drag grip and the close button with the same alpha.
 * Closing goes through splitState.closePane with this handle's paneIndex.
 */
package com.fendato.presentation.desktop

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.fendato.presentation.desktop.window.keepTitleBarHiddenWhileHovered
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.fendatoBlur
import com.fendato.presentation.shared.components.fendatoBorderColor
import com.fendato.presentation.shared.components.fendatoBorderWidth
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.desktop_close_pane
import org.jetbrains.compose.resources.stringResource

/**
 * The resting line is 1 by 14 dp and the expanded pill is 60 by 22 dp. The pill size doubles as
 * the fixed box size that every scale factor below divides by.
 */
private val SPLIT_HANDLE_LINE_WIDTH = 1.dp
private val SPLIT_HANDLE_LINE_HEIGHT = 14.dp
private val SPLIT_PILL_WIDTH = 60.dp
private val SPLIT_PILL_HEIGHT = 22.dp

/**
 * The handle drawn between two panes. At rest it is a thin line; when
 * [isExpanded] it animates (via [updateTransition]) into a blurred pill
 * holding a drag grip and a close button, while the line fades out.
 */
@Composable
private fun SplitPaneHandle(
    isExpanded: Boolean,
    isFocused: Boolean,
    paneIndex: Int,
    splitState: DesktopSplitState,
    hazeState: HazeState,
    modifier: Modifier = Modifier,
) {
    // The line takes the accent color only while it belongs to the focused pane.
    val lineColor = if (isFocused) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.60f)
    } else {
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f)
    }
    // The pill's outline uses the shared border color regardless of which pane is focused.
    val pillBorderColor = fendatoBorderColor
    // The icons follow focus the same way the line does.
    val iconTint = if (isFocused) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.50f)
    }

    val transition = updateTransition(isExpanded, label = "split_pane_handle")
    // Width and height grow from the line's size to the pill's size.
    val handleWidth by transition.animateDp(
        transitionSpec = { spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMediumLow) },
        label = "split_handle_width",
    ) { expanded -> if (expanded) SPLIT_PILL_WIDTH else SPLIT_HANDLE_LINE_WIDTH }
    val handleHeight by transition.animateDp(
        transitionSpec = { spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMediumLow) },
        label = "split_handle_height",
    ) { expanded -> if (expanded) SPLIT_PILL_HEIGHT else SPLIT_HANDLE_LINE_HEIGHT }
    // The line fades out while the pill's buttons fade in.
    val lineAlpha by transition.animateFloat(
        transitionSpec = { spring(stiffness = Spring.StiffnessMediumLow) },
        label = "split_handle_line_alpha",
    ) { expanded -> if (expanded) 0f else 1f }
    val buttonsAlpha by transition.animateFloat(
        transitionSpec = { spring(stiffness = Spring.StiffnessMediumLow) },
        label = "split_handle_buttons_alpha",
    ) { expanded -> if (expanded) 1f else 0f }
    // This is read during composition because the draw lambda below runs in a draw scope, not in
    // composition.
    val pillBorderWidth = fendatoBorderWidth

    // The footprint stays pill-sized in both states, so expanding never shifts the surrounding
    // layout. Only the drawing changes.
    Box(
        modifier = modifier
            .keepTitleBarHiddenWhileHovered()
            .size(width = SPLIT_PILL_WIDTH, height = SPLIT_PILL_HEIGHT),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .matchParentSize()
                // Outline of the pill, drawn above the blurred fill.
                .drawWithContent {
                    drawContent()
                    // This modifier sits outside the graphicsLayer, so it is not scaled and must
                    // center the animated size itself. At rest the rectangle is 1 by 14 dp at
                    // offset (29.5, 4) dp. A corner radius of half the height gives round ends,
                    // and buttonsAlpha hides the outline while collapsed.
                    val pillWidth = handleWidth.toPx()
                    val pillHeight = handleHeight.toPx()
                    drawRoundRect(
                        color = pillBorderColor,
                        topLeft = Offset((size.width - pillWidth) / 2f, (size.height - pillHeight) / 2f),
                        size = Size(pillWidth, pillHeight),
                        cornerRadius = CornerRadius(pillHeight / 2f),
                        alpha = buttonsAlpha,
                        style = Stroke(width = pillBorderWidth.toPx()),
                    )
                }
                // Shrinks the blurred fill to the current handle size.
                .graphicsLayer {
                    // The scale is taken against the full pill size, so at rest the layer shrinks
                    // to 1/60 of its width and 14/22 of its height. That matches the line's size.
                    // When expanded, both factors reach 1.
                    scaleX = handleWidth / SPLIT_PILL_WIDTH
                    scaleY = handleHeight / SPLIT_PILL_HEIGHT
                    shape = RoundedCornerShape(50)
                    // Percent 50 rounds the ends fully. Clipping turns off only when buttonsAlpha
                    // is exactly 0, which is the fully collapsed state.
                    clip = buttonsAlpha > 0f
                }
                .fendatoBlur(hazeState, FendatoBlur.regular)
                .drawBehind {
                    // This is drawn inside the scaled layer at the box's unscaled 60 by 22 dp, and
                    // the layer's scale brings it down to the current handle size. lineAlpha fades
                    // it out as the pill grows.
                    drawRoundRect(
                        color = lineColor,
                        cornerRadius = CornerRadius(size.height / 2f),
                        alpha = lineAlpha,
                    )
                },
        )
        // The Row is only faded, never scaled, so its children keep their full size throughout the
        // animation.
        Row(
            modifier = Modifier.graphicsLayer { alpha = buttonsAlpha },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The grip gets the same tint, the expanded flag, the pane index and the split state.
            SplitPillDragHandle(iconTint, isExpanded, paneIndex, splitState)
            IconTooltip(stringResource(Res.string.desktop_close_pane)) {
                // While collapsed the button is disabled, so its invisible area cannot close the
                // pane. Its size is the pill height, which makes it a 22 dp square.
                IconButton(
                    onClick = { splitState.closePane(paneIndex) },
                    enabled = isExpanded,
                    modifier = Modifier.size(SPLIT_PILL_HEIGHT),
                ) {
                    // The icon carries no description of its own, and the tooltip shows the
                    // close-pane text.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        tint = iconTint,
                    )
                }
            }
        }
    }
}

package com.fendato.presentation.shared.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.ui.theme.ColorThemePreference
import com.fendato.ui.theme.LocalAppIsDark
import com.fendato.ui.theme.LocalColorThemePreference

private val NormalBorderWidth = 0.5.dp
private val HighContrastBorderWidth = 1.dp

private val isHighContrastTheme: Boolean
    @Composable get() = LocalColorThemePreference.current == ColorThemePreference.HIGH_CONTRAST

/** The standard border width: 1dp in high-contrast themes, 0.5dp otherwise. */
val fendatoBorderWidth: Dp
    @Composable get() = if (isHighContrastTheme) HighContrastBorderWidth else NormalBorderWidth

/** The standard card/container border color used across the app. */
val fendatoBorderColor: Color
    /**
     * Order matters: high contrast wins over everything, then light themes; the platform split
     * applies only to dark themes.
     */
    @Composable get() = when {
        isHighContrastTheme -> MaterialTheme.colorScheme.outlineVariant
        !LocalAppIsDark.current -> MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)
        isDesktopPlatform() -> Color.White.copy(alpha = 0.15f)
        else -> Color.White.copy(alpha = 0.12f)
    }

/** A softer variant of [fendatoBorderColor] with 60% of its alpha. */
val fendatoSoftBorderColor: Color
    /**
     * For example, dark on non-desktop gives 0.12 × 0.6 = 0.072 alpha, and light gives 0.2 × 0.6 =
     * 0.12.
     */
    @Composable get() = fendatoBorderColor.copy(alpha = fendatoBorderColor.alpha * 0.6f)

/**
 * Outlines [shape] with the thin uniform hairline ([fendatoBorderColor]/[fendatoBorderWidth]).
 */
@Composable
fun Modifier.fendatoBorder(
    shape: Shape,
    color: Color = fendatoBorderColor
): Modifier = border(fendatoBorderWidth, color, shape)

/**
 * Resolves the outline color for a drawn line/edge (divider, hairline, separator, etc.).
 * Outside high-contrast themes this is a no-op, returning [this] unchanged. In high-contrast it substitutes
 * `outlineVariant`. Pair with `fendatoBorderWidth` when drawing.
 */
@Composable
fun Color.orHighContrastLine(): Color =
    if (isHighContrastTheme) MaterialTheme.colorScheme.outlineVariant else this

/**
 * A theme-aware [BorderStroke] for container/card `border` parameters, or null outside high-contrast themes.
 */
val highContrastBorderStroke: BorderStroke?
    @Composable get() = if (isHighContrastTheme) BorderStroke(fendatoBorderWidth, fendatoBorderColor) else null

/** Outlines [shape] like [fendatoBorder] in high-contrast themes; no-op elsewhere. */
@Composable
fun Modifier.highContrastBorder(shape: Shape): Modifier =
    if (isHighContrastTheme) fendatoBorder(shape) else this

/**
 * Draws the outline of one segment of a vertically stacked segmented group in high-contrast themes.
 * Each segment strokes a rounded rectangle clipped to its own bounds: the first segment shows the rounded
 * top edge, the last one the rounded bottom edge, and the others only the side edges, so together the
 * segments read as one rounded outline. No-op outside high-contrast themes.
 *
 * @param cornerRadius The corner radius of the group's outline.
 * @param isFirst True for the topmost segment.
 * @param isLast True for the bottommost segment.
 */
@Composable
fun Modifier.highContrastSegmentBorder(
    cornerRadius: Dp,
    isFirst: Boolean,
    isLast: Boolean
): Modifier {
    // Returning early adds no draw modifier at all outside high-contrast themes.
    if (!isHighContrastTheme) return this
    // Composition locals are read here because the draw lambda below is not composable.
    val borderColor = fendatoBorderColor
    val borderWidth = fendatoBorderWidth
    return drawWithContent {
        // Content is drawn first so the outline sits on top of it.
        drawContent()
        val strokePx = borderWidth.toPx()
        // The stroke is centered on the outline, so its radius shrinks by half the stroke width.
        val outlineRadiusPx = (cornerRadius.toPx() - strokePx / 2).coerceAtLeast(0f)
        // Extends the outline past an inner edge far enough that its rounded corners fall outside the clip.
        val overhangPx = cornerRadius.toPx() + strokePx
        // An inner edge starts the outline above the bounds, so its top corners and edge are
        // clipped and only the straight sides show. For example, a 12px radius with a 1px stroke
        // puts the top at -13px.
        val outlineTop = if (isFirst) strokePx / 2 else -overhangPx
        // The bottom edge follows the same rule as the top edge.
        val outlineBottom = if (isLast) size.height - strokePx / 2 else size.height + overhangPx
        // Clipping to this segment's bounds hides the overhang, so neighbours never draw into each
        // other.
        clipRect(0f, 0f, size.width, size.height, ClipOp.Intersect) {
            // Insetting by half the stroke on every drawn edge keeps the whole stroke inside the
            // bounds.
            drawRoundRect(
                color = borderColor,
                topLeft = Offset(strokePx / 2, outlineTop),
                size = Size(size.width - strokePx, outlineBottom - outlineTop),
                cornerRadius = CornerRadius(outlineRadiusPx, outlineRadiusPx),
                style = Stroke(strokePx)
            )
        }
    }
}

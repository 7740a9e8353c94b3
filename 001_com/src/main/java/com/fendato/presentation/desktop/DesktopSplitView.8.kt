package com.fendato.presentation.desktop

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import com.fendato.presentation.shared.components.FendatoShadowElevation
import com.fendato.presentation.shared.components.fendatoShadowAmbientColor
import com.fendato.presentation.shared.components.fendatoShadowSpotColor
import kotlin.math.ceil

@Composable
private fun splitPaneWidthSpec(
    segment: Transition.Segment<Boolean>,
): FiniteAnimationSpec<Dp> {
    return spring(dampingRatio = 0.9f, stiffness = 380f)
}

@Composable
private fun splitPaneHeightSpec(
    segment: Transition.Segment<Boolean>,
): FiniteAnimationSpec<Dp> {
    // Uses the same spring as the width, so both dimensions settle together.
    return spring(dampingRatio = 0.9f, stiffness = 380f)
}

@Composable
private fun splitPaneLineAlphaSpec(
    segment: Transition.Segment<Boolean>,
): FiniteAnimationSpec<Float> {
    return tween(durationMillis = 180, delayMillis = 0)
}

@Composable
private fun splitPaneButtonsAlphaSpec(
    segment: Transition.Segment<Boolean>,
): FiniteAnimationSpec<Float> {
    // Expanding fades the buttons in only after a 90 ms delay, so they appear once the pane has
    // started opening. Collapsing hides them in 80 ms with no delay, before the pane shrinks.
    return if (segment.targetState == true) {
        tween(durationMillis = 160, delayMillis = 90)
    } else {
        tween(durationMillis = 80, delayMillis = 0)
    }
}

private fun ContentDrawScope.splitPaneHandlePillDraw(
    pillBorderWidth: androidx.compose.ui.unit.Dp,
    pillBorderColor: Color,
    handleWidth: State<Dp>,
    handleHeight: State<Dp>,
    buttonsAlpha: State<Float>,
) {
    // Content is drawn first so the border is painted over it.
    drawContent()
    val handleWidthPx = splitPaneHandleWidth(handleWidth).toPx()
    val handleHeightPx = splitPaneHandleHeight(handleHeight).toPx()
    val size = Size(handleWidthPx, handleHeightPx)
    // Centred horizontally and top-aligned. A 300 px wide area with a 60 px handle gives x = 120.
    val topLeft = Offset((this.size.width - size.width) / 2, 0f)
    // The stroke is rounded up to whole pixels, so a 1.5 px width becomes 2 px and the border edge
    // lands on pixel boundaries.
    val strokeWidth = pillBorderWidth.toPx().let { ceil(it) }
    val halfStroke = strokeWidth / 2f
    val borderColor = pillBorderColor.copy(alpha = pillBorderColor.alpha * splitPaneButtonsAlpha(buttonsAlpha))
    // Inset by half the stroke so the border stays inside the pill bounds.
    val insetTopLeft = topLeft + Offset(halfStroke, halfStroke)
    val insetSize = Size(size.width - strokeWidth, size.height - strokeWidth)
    // Half the inset height gives fully rounded ends, matching the pill shape.
    val insetCorner = (size.height - strokeWidth) / 2f
    drawRoundRect(
        color = borderColor,
        topLeft = insetTopLeft,
        size = insetSize,
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(insetCorner, insetCorner),
        style = Stroke(width = strokeWidth),
    )
}

private fun GraphicsLayerScope.splitPaneHandleLayer(
    handleWidth: State<Dp>,
    handleHeight: State<Dp>,
    buttonsAlpha: State<Float>,
) {
    shape = NotchShape(
        width = splitPaneHandleWidth(handleWidth).toPx(),
        notchHeight = splitPaneHandleHeight(handleHeight).toPx(),
    )
    clip = true
    // The shadow scales with the buttons' alpha, so it fades in and out with them and is gone at
    // alpha 0.
    val elevation = FendatoShadowElevation.Standard.toPx() * splitPaneButtonsAlpha(buttonsAlpha)
    this.shadowElevation = elevation
    this.spotShadowColor = fendatoShadowSpotColor
    this.ambientShadowColor = fendatoShadowAmbientColor
}

private fun DrawScope.splitPaneLineDraw(
    lineColor: Color,
    handleWidth: State<Dp>,
    handleHeight: State<Dp>,
    lineAlpha: State<Float>,
) {
    val handleWidthPx = splitPaneHandleWidth(handleWidth).toPx()
    val handleHeightPx = splitPaneHandleHeight(handleHeight).toPx()
    val size = Size(handleWidthPx, handleHeightPx)
    val topLeft = Offset((this.size.width - size.width) / 2, 0f)
    val cornerR = size.height / 2f
    drawRoundRect(
        color = lineColor.copy(alpha = lineColor.alpha * splitPaneLineAlpha(lineAlpha)),
        topLeft = topLeft,
        size = size,
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(cornerR, cornerR),
    )
}

private fun GraphicsLayerScope.splitPaneButtonsLayer(
    buttonsAlpha: State<Float>,
) {
    alpha = splitPaneButtonsAlpha(buttonsAlpha)
}

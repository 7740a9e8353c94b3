package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.ui.unit.dp
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * A ticket-shaped [Shape] with two circular punch-outs ("notches") marking off a stub, like a movie
 * ticket. With [stubIsAtBottom] the stub line runs across the bottom and the notches sit on the left
 * and right edges; otherwise (the default) the stub line runs down the right side and the notches
 * sit on the top and bottom edges.
 */
internal class TicketShape(
    private val stubSize: Dp,
    private val notchRadius: Dp,
    private val stubIsAtBottom: Boolean = false,
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        val stubPx = with(density) { stubSize.toPx() }
        val notchPx = with(density) { notchRadius.toPx() }
        val cornerPx = with(density) { TicketCornerRadius.toPx() }

        // Two notch centers where the stub line meets the outer edges.
        val holeCenters =
            if (stubIsAtBottom) {
                listOf(
                    Offset(0f, size.height - stubPx),
                    Offset(size.width, size.height - stubPx),
                )
            } else {
                // The stub width is measured in from the right edge. For example, with a width of
                // 300px and a stub of 80px, both notches sit at x = 220.
                listOf(
                    Offset(size.width - stubPx, 0f),
                    Offset(size.width - stubPx, size.height),
                )
            }

        // Subtract circular holes from the rounded-rect ticket body.
        val ticketPath =
            Path().apply { addRoundRect(RoundRect(Rect(Offset.Zero, size), CornerRadius(cornerPx))) }
        val holesPath =
            Path().apply {
                for (center in holeCenters) {
                    // Each center lies exactly on an outer edge, so only half the circle overlaps
                    // the body and each notch is a semicircle notchRadius deep.
                    addOval(Rect(center = center, radius = notchPx))
                }
            }

        // Generic is needed because the notched path is concave and cannot be expressed as a
        // rectangle or rounded-rectangle outline.
        return Outline.Generic(
            Path.combine(PathOperation.Difference, ticketPath, holesPath),
        )
    }
}

/** Radius of the ticket's four outer corners. */
private val TicketCornerRadius = 12.dp

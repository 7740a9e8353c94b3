package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp

/** Radius of the teardrop drawn under each selection handle. */
val SelectionHandleRadius = 11.dp

/** Touch target radius around a handle tip — comfortably larger than the visible teardrop. */
val SelectionHandleTouchRadius = 24.dp

/**
 * Draws the two selection handles and the magnifier overlaid on the scrollable list.
 * Purely a view of [CrossBlockSelectionState].
 *
 * @param topInsetPx height of the top band in which the handles must not draw.
 */
@Composable
fun CrossBlockSelectionHandles(
    selection: CrossBlockSelectionState,
    listState: LazyListState,
    topInsetPx: Float,
    modifier: Modifier = Modifier,
) {
    val handleColor = MaterialTheme.colorScheme.secondary
    // Holds the spacer's latest coordinates across recompositions; onGloballyPositioned overwrites
    // them after each layout.
    val overlay = remember { OverlayCoordinates() }

    Spacer(
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { overlay.coordinates = it }
            .textSelectionMagnifier {
                val point = selection.magnifiedPointInWindow
                // Without attached coordinates the window point cannot be mapped, so the magnifier
                // receives Offset.Unspecified instead of a position.
                val coordinates = overlay.coordinates?.takeIf { it.isAttached }
                if (point != null && coordinates != null) coordinates.windowToLocal(point) else Offset.Unspecified
            }
            // Clip the handles to the content band so they never draw inside the top inset.
            .drawBehind {
                // An empty list has no blocks to hold a selection, so drawing is skipped.
                if (listState.layoutInfo.totalItemsCount == 0) return@drawBehind
                // Nothing is drawn until the spacer has been positioned, or once its coordinates
                // are detached, since tips are mapped from window to overlay-local space.
                val coordinates = overlay.coordinates?.takeIf { it.isAttached } ?: return@drawBehind
                val radius = SelectionHandleRadius.toPx()
                // A handle partly inside the top inset is cut at the band's edge rather than
                // hidden whole.
                clipRect(top = topInsetPx) {
                    // Each edge is drawn on its own, so a handle without a tip is skipped while
                    // the other still draws.
                    SelectionEdge.entries.forEach { edge ->
                        selection.handleTipInWindow(edge)?.let { tip ->
                            drawSelectionHandle(coordinates.windowToLocal(tip), edge, radius, handleColor)
                        }
                    }
                }
            },
    )
}

/** Visible cursor rect in window coords at the start or end of the selection, or null without a range. */
fun CrossBlockSelectionState.cursorRectOf(edge: SelectionEdge): Rect? {
    val range = range ?: return null
    return cursorRectInWindow(if (edge == SelectionEdge.Start) range.start else range.end)
}

/** The handle whose teardrop centre is nearest to [pointInWindow] within [touchRadiusPx], or null. */
fun CrossBlockSelectionState.edgeHandleAt(
    pointInWindow: Offset,
    handleRadiusPx: Float,
    touchRadiusPx: Float,
): SelectionEdge? =
    SelectionEdge.entries
        .mapNotNull { edge ->
            handleTipInWindow(edge)?.let { tip ->
                edge to (handleCenter(tip, edge, handleRadiusPx) - pointInWindow).getDistance()
            }
        }
        .filter { (_, distance) -> distance <= touchRadiusPx }
        .minByOrNull { (_, distance) -> distance }
        ?.first

/** Tip of [edge]'s handle in window coords — bottom corner of its visible cursor, or null. */
private fun CrossBlockSelectionState.handleTipInWindow(edge: SelectionEdge): Offset? =
    cursorRectOf(edge)?.let { if (edge == SelectionEdge.Start) it.bottomLeft else it.bottomRight }

/** Circle centre of the teardrop drawn below [tip] with [radiusPx]. */
private fun handleCenter(tip: Offset, edge: SelectionEdge, radiusPx: Float): Offset =
    Offset(if (edge == SelectionEdge.Start) tip.x - radiusPx else tip.x + radiusPx, tip.y + radiusPx)

/** Draws the teardrop (circle + pointing corner) for [edge], given a resolved [tip]. */
private fun DrawScope.drawSelectionHandle(tip: Offset, edge: SelectionEdge, radiusPx: Float, color: Color) {
    // The centre sits one radius below the tip and one radius outward: left for Start, right for
    // End.
    drawCircle(color = color, radius = radiusPx, center = handleCenter(tip, edge, radiusPx))
    // Pointing corner: the start handle's top-right quadrant is filled, the end
    // handle's top-left — together they form the teardrop's pointed top.
    val cornerLeft = if (edge == SelectionEdge.Start) tip.x - radiusPx else tip.x
    // With radius 11 and a start tip at (100, 50), the circle centre is (89, 61) and this square
    // spans x 89–100, y 50–61. It fills the circle's top-right quadrant, so the square's corner
    // sits exactly on the tip.
    drawRect(color = color, topLeft = Offset(cornerLeft, tip.y), size = Size(radiusPx, radiusPx))
}

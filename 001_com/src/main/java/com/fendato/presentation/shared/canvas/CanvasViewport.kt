package com.fendato.presentation.shared.canvas

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.IntSize
import com.fendato.domain.canvas.CanvasViewPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The smallest and largest zoom the board allows. */
const val CANVAS_MIN_ZOOM = 0.1f
const val CANVAS_MAX_ZOOM = 5f

/**
 * How the board's world (units of one dp at zoom 1) maps onto the screen: a world point p lands
 * at panOffset + p * zoom * density, in pixels.
 */
data class CanvasViewport(val panOffset: Offset = Offset.Zero, val zoom: Float = 1f) {
    fun pixelsPerUnit(density: Float): Float = zoom * density

    fun screenToWorld(screen: Offset, density: Float): Offset = (screen - panOffset) / pixelsPerUnit(density)

    fun worldToScreen(world: Offset, density: Float): Offset = panOffset + world * pixelsPerUnit(density)

    fun worldToScreen(world: Rect, density: Float): Rect =
        Rect(worldToScreen(world.topLeft, density), worldToScreen(world.bottomRight, density))

    fun pannedBy(delta: Offset): CanvasViewport = copy(panOffset = panOffset + delta)

    /** Zooms by [zoomChange] while the world point under [anchor] (screen pixels) stays put. */
    fun zoomedAround(anchor: Offset, zoomChange: Float, density: Float): CanvasViewport {
        val world = screenToWorld(anchor, density)
        val newZoom = (zoom * zoomChange).coerceIn(CANVAS_MIN_ZOOM, CANVAS_MAX_ZOOM)
        return CanvasViewport(anchor - world * (newZoom * density), newZoom)
    }
}

/** The world point at the centre of the board. */
fun boardCenterInWorld(pixelDensity: Float, viewport: MutableState<CanvasViewport>, boardSize: MutableState<IntSize>): Offset =
    viewport.value.screenToWorld(Offset(boardSize.value.width / 2f, boardSize.value.height / 2f), pixelDensity)

/** The view position to keep for the board as it is shown now. */
fun currentViewPosition(pixelDensity: Float, viewport: MutableState<CanvasViewport>, boardSize: MutableState<IntSize>): CanvasViewPosition {
    val center = boardCenterInWorld(pixelDensity, viewport, boardSize)
    return CanvasViewPosition(center.x, center.y, viewport.value.zoom)
}

/** The viewport that shows [position]'s centre in the middle of a board of [boardSize]. */
fun viewportFor(position: CanvasViewPosition, boardSize: IntSize, pixelDensity: Float): CanvasViewport {
    val zoom = position.zoom.coerceIn(CANVAS_MIN_ZOOM, CANVAS_MAX_ZOOM)
    val center = Offset(boardSize.width / 2f, boardSize.height / 2f)
    return CanvasViewport(center - Offset(position.centerX, position.centerY) * (zoom * pixelDensity), zoom)
}

/**
 * The viewport that fits all of [bounds] (world rects) into [size] with a margin, never zoomed in
 * past 1; null when there is nothing to fit.
 */
fun canvasPreviewViewport(bounds: List<Rect>, size: Size, density: Float): CanvasViewport? {
    if (bounds.isEmpty() || size.width <= 0f || size.height <= 0f) return null
    val all = bounds.reduce { a, b -> a.expandedToInclude(b) }
    val margin = 16f * density
    val fitX = (size.width - 2 * margin).coerceAtLeast(1f) / (all.width.coerceAtLeast(1f) * density)
    val fitY = (size.height - 2 * margin).coerceAtLeast(1f) / (all.height.coerceAtLeast(1f) * density)
    val zoom = minOf(fitX, fitY, 1f).coerceAtLeast(0.01f)
    val center = Offset(size.width / 2f, size.height / 2f)
    return CanvasViewport(center - all.center * (zoom * density), zoom)
}

/** Animates the zoom by [factor] around [anchor] (screen pixels). */
fun animateZoom(
    zoomAnimation: Animatable<Float, AnimationVector1D>,
    zoomScope: CoroutineScope,
    viewport: MutableState<CanvasViewport>,
    pixelDensity: Float,
    factor: Float,
    anchor: Offset,
) {
    val target = ((if (zoomAnimation.isRunning) zoomAnimation.targetValue else viewport.value.zoom) * factor)
        .coerceIn(CANVAS_MIN_ZOOM, CANVAS_MAX_ZOOM)
    zoomScope.launch {
        zoomAnimation.snapTo(viewport.value.zoom)
        zoomAnimation.animateTo(target) {
            viewport.value = viewport.value.zoomedAround(anchor, value / viewport.value.zoom, pixelDensity)
        }
    }
}

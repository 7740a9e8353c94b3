/*
 * Renders a successfully loaded poster painter into an offscreen bitmap of the requested pixel
 * size and returns its pixels, one Int per pixel, row by row.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import coil3.compose.AsyncImagePainter

/**
 * Draws [loadedImage] scaled into a [width] by [height] `ImageBitmap` and reads
 * back its pixels.
 */
internal fun samplePosterPixels(
    loadedImage: AsyncImagePainter.State.Success,
    width: Int,
    height: Int,
): IntArray? {
    val target = ImageBitmap(width, height)
    val drawScope = CanvasDrawScope()
    // A density of 1 makes drawing units equal bitmap pixels, so the painter fills exactly width
    // by height.
    val density = Density(density = 1f)
    val canvas = Canvas(target)
    val size = Size(width.toFloat(), height.toFloat())

    drawScope.draw(density, LayoutDirection.Ltr, canvas, size) {
        with(loadedImage.painter) { draw(this@draw.size) }
    }
    // The buffer length matches the bitmap, e.g. 4 by 6 gives 24 entries.
    return IntArray(width * height).also { target.readPixels(it) }
}

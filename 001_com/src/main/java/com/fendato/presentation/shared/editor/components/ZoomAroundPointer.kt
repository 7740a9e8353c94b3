/*
 * Zooms an image around the pointer. It picks a new scale within the range below and a pan that
 * keeps the image point under the pointer fixed, then animates both. It reads targetValue, not
 * value, so quick wheel steps build on where the previous animation is heading rather than on the
 * current frame.
 */
package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Scale never drops below the fitted size or goes past 5×.
 */
private const val MIN_ZOOM_SCALE = 1f
private const val MAX_ZOOM_SCALE = 5f

/**
 * Scales by [scaleFactor] keeping the image point under [pointerFromCenter] (relative to the
 * viewport centre) in place; the pan stays within the zoomed image.
 */
internal fun zoomAroundPointer(
    zoomScale: Animatable<Float, AnimationVector1D>,
    panOffset: Animatable<Offset, AnimationVector2D>,
    fittedImageSize: IntSize,
    gestureScope: CoroutineScope,
    zoomAnimationSpec: SpringSpec<Float>,
    panAnimationSpec: SpringSpec<Offset>,
    scaleFactor: Float,
    pointerFromCenter: Offset,
) {
    val oldScale = zoomScale.targetValue
    val newScale = (oldScale * scaleFactor).coerceIn(MIN_ZOOM_SCALE, MAX_ZOOM_SCALE)
    // Computed after the clamp, so at a limit the ratio is 1 and the pan is only clamped again.
    val ratio = newScale / oldScale
    val oldOffset = panOffset.targetValue
    val maxX = fittedImageSize.width * (newScale - 1f) / 2f
    val maxY = fittedImageSize.height * (newScale - 1f) / 2f
    // Example: the pointer is 100 px right of centre, the pan is 0 and the scale goes from 1 to 2.
    // x = 100 − 100·2 = −100. For a 400 px image, maxX is 200, so −100 stands and the point stays
    // under the pointer.
    val target = Offset(
        (pointerFromCenter.x - (pointerFromCenter.x - oldOffset.x) * ratio).coerceIn(-maxX, maxX),
        (pointerFromCenter.y - (pointerFromCenter.y - oldOffset.y) * ratio).coerceIn(-maxY, maxY),
    )
    // Separate coroutines let zoom and pan animate at the same time with their own springs.
    gestureScope.launch { animateZoomScale(zoomScale, newScale, zoomAnimationSpec) }
    gestureScope.launch { animatePanOffset(panOffset, target, panAnimationSpec) }
}

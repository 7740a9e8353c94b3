/*
 * Watches pointer events without end and acts only on scroll events made while Ctrl is held. Each
 * wheel delta becomes a multiplicative scale factor. That factor and the pointer's offset from the
 * viewport centre go to zoomAroundPointer, together with the shared zoom and pan Animatables and
 * their spring specs.
 */
package com.fendato.presentation.shared.editor.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.unit.IntSize

import kotlin.math.pow

import kotlinx.coroutines.CoroutineScope

/** Ctrl + mouse wheel zooms around the pointer position. */
internal suspend fun AwaitPointerEventScope.handleWheelZoom(
    zoomScale: Animatable<Float, AnimationVector1D>,
    panOffset: Animatable<Offset, AnimationVector2D>,
    fittedImageSize: IntSize,
    gestureScope: CoroutineScope,
    zoomAnimationSpec: SpringSpec<Float>,
    panAnimationSpec: SpringSpec<Offset>,
) {
    // The loop never exits on its own and ends only when the enclosing pointer-input coroutine is
    // cancelled.
    while (true) {
        val event = awaitPointerEvent()
        if (event.type != PointerEventType.Scroll || !event.keyboardModifiers.isCtrlPressed) continue
        // A scroll event with no changes is skipped.
        val change = event.changes.firstOrNull() ?: continue
        // Consuming the change lets other pointer handlers that check consumption ignore this
        // scroll.
        change.consume()
        val deltaY = change.scrollDelta.y
        val wheelZoomBase = 1.2f
        // A negative exponent makes wheel-down zoom out: deltaY 1 gives 1.2^-1 ≈ 0.83, deltaY -1
        // gives 1.2, and deltaY 0 gives 1.
        val scaleFactor = wheelZoomBase.pow(-deltaY)
        val viewportCenter = Offset(size.width / 2f, size.height / 2f)
        zoomAroundPointer(
            zoomScale,
            panOffset,
            fittedImageSize,
            gestureScope,
            zoomAnimationSpec,
            panAnimationSpec,
            scaleFactor,
            change.position - viewportCenter,
        )
    }
}

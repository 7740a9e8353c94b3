/*
 * Classifies how a touch gesture on the canvas began.
 */
package com.fendato.presentation.shared.canvas

internal enum class CanvasTouchStart {
    Tap, Drag, LongPress, Pinch
}

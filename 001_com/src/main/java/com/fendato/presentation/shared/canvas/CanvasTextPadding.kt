/*
 * Holds text padding as four float insets, one per side.
 */
package com.fendato.presentation.shared.canvas

data class CanvasTextPadding(
    val start: Float,
    val top: Float,
    val end: Float,
    val bottom: Float,
) {
    companion object {
        /**
         * For example, symmetric(8f, 4f) gives start = end = 8 and top = bottom = 4.
         */
        fun symmetric(horizontal: Float, vertical: Float) = CanvasTextPadding(
            start = horizontal,
            top = vertical,
            end = horizontal,
            bottom = vertical,
        )
    }
}

package com.fendato.presentation.shared.components

import androidx.compose.foundation.gestures.BringIntoViewSpec
import kotlin.math.abs

/**
 * Brings a child into view by the shorter of its leading-edge or trailing-edge distance. A child that is already
 * fully visible, or that overflows the container on both sides, is left where it is.
 */
object SheetBringIntoViewSpec : BringIntoViewSpec {
    override fun calculateScrollDistance(
        offset: Float,
        size: Float,
        containerSize: Float,
    ): Float {
        val leadingEdge = offset
        val trailingEdge = offset + size
        // Negative when the child's bottom lies inside the container. Example: offset 80, size 40,
        // container 100 gives 20.
        val bottomDelta = trailingEdge - containerSize
        return if (leadingEdge >= 0f && trailingEdge <= containerSize) {
            0f
        } else if (leadingEdge < 0f && trailingEdge > containerSize) {
            0f
        } else if (abs(leadingEdge) < abs(bottomDelta)) {
            leadingEdge
        } else {
            bottomDelta
        }
    }
}

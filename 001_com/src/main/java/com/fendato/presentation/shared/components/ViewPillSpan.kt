package com.fendato.presentation.shared.components

/**
 * Flow-time x extent of a pill in the view rail.
 *
 * [left] and [right] are the pill's edges in the rail's content before any drag translation,
 * and [center] is the midpoint between them.
 */
data class ViewPillSpan(
    val left: Float,
    val right: Float,
) {
    /**
     * For example, left 100 and right 180 give a center of 140.
     */
    val center: Float get() = (left + right) / 2f
}

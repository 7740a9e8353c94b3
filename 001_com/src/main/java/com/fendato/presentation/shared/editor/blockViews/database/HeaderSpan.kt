package com.fendato.presentation.shared.editor.blockViews.database

/**
 * A column header's horizontal extent.
 */
data class HeaderSpan(val left: Float, val right: Float) {
    /**
     * Midpoint of the span, e.g. left 40 and right 120 give 80.
     */
    val center: Float get() = (left + right) / 2f
}

package com.fendato.ui.theme

import androidx.compose.ui.geometry.Offset

/**
 * Lets a composable that knows how far content just scrolled underneath it move the paper grain
 * by that same amount, so the grain stays put relative to the content.
 */
interface PaperGrainMover {
    /**
     * delta is a relative move, not an absolute position.
     */
    fun moveGrainBy(delta: Offset)
}

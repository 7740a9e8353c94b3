package com.fendato.ui.theme

import androidx.compose.ui.geometry.Offset

/**
 * Used where no real [PaperGrainMover] has been provided: every move is discarded.
 */
internal object NoOpPaperGrainMover : PaperGrainMover {
    /**
     * Left empty so callers can always move grain without a null check.
     */
    override fun moveGrainBy(delta: Offset) {}
}

package com.fendato.presentation.shared.canvas

import com.fendato.domain.canvas.CanvasViewPosition
import kotlinx.coroutines.delay

/**
 * Waits 500 ms before persisting the board's view position.
 */
internal suspend fun saveViewPositionAfterDelay(viewModel: CanvasViewModel, noteId: String, position: CanvasViewPosition) {
    // If the calling coroutine is cancelled during this wait, nothing is saved.
    delay(500)
    viewModel.saveViewPosition(noteId, position)
}

package com.fendato.presentation.shared.editor.blockViews

import androidx.compose.runtime.DisposableEffectResult

import com.fendato.domain.model.CanvasBlock
import com.fendato.presentation.shared.editor.GlobalEditorState

/**
 * Clears [GlobalEditorState.focusedCanvasBlockId] when the composable is disposed,
 * if the current focus targets this [block].
 */
class CanvasBlockFocusDisposer(
    private val block: CanvasBlock,
) : DisposableEffectResult {
    override fun dispose() {
        // Checking the id first keeps focus that has already moved to another block.
        if (GlobalEditorState.focusedCanvasBlockId == block.id) {
            GlobalEditorState.focusedCanvasBlockId = null
        }
    }
}

/*
 * On disposal, clears the shared cross-block text-selection clearing callback in
 * GlobalEditorState.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.DisposableEffectResult

class ClearTextSelectionDisposable : DisposableEffectResult {
    override fun dispose() {
        GlobalEditorState.clearTextSelectionAcrossBlocks = null
    }
}

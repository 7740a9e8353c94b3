package com.fendato.presentation.home.note

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.fendato.presentation.shared.editor.GlobalEditorState

/**
 * Clears the global title-focus flag when disposed while the title field is focused.
 */
internal class NoteTitleFocusDisposable(
    private val isTitleFocused: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        // Checks the local focus first, so disposing an unfocused title leaves the global flag
        // unchanged.
        if (isTitleFocused.value) {
            GlobalEditorState.isNoteTitleFocused = false
        }
    }
}

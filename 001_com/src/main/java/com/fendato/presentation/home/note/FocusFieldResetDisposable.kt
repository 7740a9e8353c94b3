package com.fendato.presentation.home.note

import androidx.compose.runtime.DisposableEffectResult
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState

/**
 * Unregisters the title focus callback if it is still the one installed on the selection state.
 */
internal class FocusFieldResetDisposable(
    private val crossBlockSelection: CrossBlockSelectionState?,
    private val focusTitleAtEnd: () -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        // Compares by reference, so a callback installed later stays in place; a null selection
        // state does nothing.
        if (crossBlockSelection?.focusFieldAboveBlocks === focusTitleAtEnd) {
            crossBlockSelection.focusFieldAboveBlocks = null
        }
    }
}

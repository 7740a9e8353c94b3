/*
 * On disposal, detaches the host from the given CrossBlockSelectionState by setting its host to
 * null.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.DisposableEffectResult

import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState

class CrossBlockSelectionHostDisposable(
    private val crossBlockSelection: CrossBlockSelectionState,
) : DisposableEffectResult {
    override fun dispose() {
        crossBlockSelection.host = null
    }
}

/*
 * Serves as the dispose result of a Compose DisposableEffect: when the effect leaves composition,
 * this block's text field is unregistered from the cross-block selection, when one exists.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.runtime.DisposableEffectResult
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState

internal class ForgetTextFieldOnDispose(
    private val crossBlockSelection: CrossBlockSelectionState?,
    private val blockId: String,
    private val selectableTextField: IsolatedSelectableTextField,
) : DisposableEffectResult {
    override fun dispose() {
        crossBlockSelection?.forgetTextField(blockId, selectableTextField)
    }
}

/*
 * Decrements the global count of open credential forms when the owning Compose effect leaves
 * composition.
 */
package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.runtime.DisposableEffectResult
import com.fendato.presentation.shared.editor.GlobalEditorState

internal class CredentialsFormDisposable : DisposableEffectResult {
    override fun dispose() {
        GlobalEditorState.openCredentialsFormCount--
    }
}

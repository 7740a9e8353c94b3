/*
 * Compose runs dispose when its DisposableEffect leaves composition or restarts, calling
 * viewModel.onScreenHidden.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.DisposableEffectResult

class CloudAccountScreenHiddenEffect(
    private val viewModel: CloudAccountViewModel
) : DisposableEffectResult {
    override fun dispose() = viewModel.onScreenHidden()
}

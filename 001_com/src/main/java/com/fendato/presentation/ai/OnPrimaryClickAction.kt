/*
 * Packages onPrimaryClick as a () -> Unit click handler. It captures the setup state, the
 * download, pause and proceed callbacks, and the shared step index when it is constructed.
 */
package com.fendato.presentation.ai

import androidx.compose.runtime.MutableIntState

internal class OnPrimaryClickAction(
    private val state: EmbeddingSetupState,
    private val onDownloadClick: () -> Unit,
    private val onPauseClick: () -> Unit,
    private val onProceedClick: () -> Unit,
    private val currentStepIndex: MutableIntState,
) : () -> Unit {
  override fun invoke() {
    onPrimaryClick(
      state,
      onDownloadClick,
      onPauseClick,
      onProceedClick,
      currentStepIndex,
    )
  }
}

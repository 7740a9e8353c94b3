/*
 * Packages goToPreviousStep as a () -> Unit. canGoBack is fixed when the action is built, while
 * the step index stays shared state.
 */
package com.fendato.presentation.ai

import androidx.compose.runtime.MutableIntState

internal class GoToPreviousStepAction(
    private val canGoBack: Boolean,
    private val currentStepIndex: MutableIntState,
) : () -> Unit {
  override fun invoke() {
    goToPreviousStep(canGoBack, currentStepIndex)
  }
}

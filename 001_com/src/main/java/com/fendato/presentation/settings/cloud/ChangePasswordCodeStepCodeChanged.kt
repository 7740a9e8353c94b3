/*
 * Hands each entered code string directly to the view model's onCodeChanged.
 */
package com.fendato.presentation.settings.cloud

private class ChangePasswordCodeStepCodeChanged(
    private val viewModel: CloudAccountViewModel
) : (String) -> Unit {
    override fun invoke(code: String) = viewModel.onCodeChanged(code)
}

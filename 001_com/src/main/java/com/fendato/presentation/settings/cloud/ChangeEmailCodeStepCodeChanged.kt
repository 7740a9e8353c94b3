/*
 * Passes every code string it receives straight to the view model's onCodeChanged.
 */
package com.fendato.presentation.settings.cloud

private class ChangeEmailCodeStepCodeChanged(
    private val viewModel: CloudAccountViewModel
) : (String) -> Unit {
    override fun invoke(code: String) = viewModel.onCodeChanged(code)
}

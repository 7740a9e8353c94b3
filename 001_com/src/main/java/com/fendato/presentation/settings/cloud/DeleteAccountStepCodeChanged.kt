/*
 * Passes every code string it is invoked with to viewModel.onCodeChanged.
 */
package com.fendato.presentation.settings.cloud

private class DeleteAccountStepCodeChanged(
    private val viewModel: CloudAccountViewModel
) : (String) -> Unit {
    override fun invoke(code: String) = viewModel.onCodeChanged(code)
}

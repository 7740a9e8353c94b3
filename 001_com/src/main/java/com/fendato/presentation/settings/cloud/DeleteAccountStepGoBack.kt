/*
 * Turns viewModel.goBack into a callback that takes no arguments.
 */
package com.fendato.presentation.settings.cloud

private class DeleteAccountStepGoBack(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.goBack()
}

/*
 * Invoking this no-argument function object calls deleteAccount on the held view model.
 */
package com.fendato.presentation.settings.cloud

private class DeleteAccountStepDeleteAccount(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.deleteAccount()
}

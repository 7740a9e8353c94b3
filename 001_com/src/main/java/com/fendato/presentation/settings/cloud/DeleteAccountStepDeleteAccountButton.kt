/*
 * Keeps a view model reference and runs its deleteAccount per invocation.
 */
package com.fendato.presentation.settings.cloud

private class DeleteAccountStepDeleteAccountButton(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.deleteAccount()
}

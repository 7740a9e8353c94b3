/*
 * Each call of this no-argument function object runs the view model's sendDeleteAccountCode.
 */
package com.fendato.presentation.settings.cloud

private class DeleteAccountStepSendDeleteAccountCode(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.sendDeleteAccountCode()
}

/*
 * Adapts sendChangeEmailCode on the view model to a plain no-argument callback.
 */
package com.fendato.presentation.settings.cloud

private class ChangeEmailCodeStepSendCode(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.sendChangeEmailCode()
}

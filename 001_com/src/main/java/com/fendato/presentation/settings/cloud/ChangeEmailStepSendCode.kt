/*
 * Invoking this function object calls sendChangeEmailCode on the held view model.
 */
package com.fendato.presentation.settings.cloud

private class ChangeEmailStepSendCode(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.sendChangeEmailCode()
}

/*
 * Each invocation calls the view model's sendChangeEmailCode and takes no arguments.
 */
package com.fendato.presentation.settings.cloud

private class ChangeEmailStepSendCodeRetry(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.sendChangeEmailCode()
}

/*
 * Turns the view model's goBack into a callback taking no arguments.
 */
package com.fendato.presentation.settings.cloud

private class ChangeEmailStepGoBack(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.goBack()
}

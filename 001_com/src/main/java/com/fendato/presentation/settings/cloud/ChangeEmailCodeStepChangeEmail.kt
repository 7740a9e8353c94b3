/*
 * Wraps the view model so a no-argument callback triggers changeEmail.
 */
package com.fendato.presentation.settings.cloud

private class ChangeEmailCodeStepChangeEmail(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.changeEmail()
}

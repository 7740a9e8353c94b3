/*
 * Forwards each new email string, unchanged, to the view model's onEmailChanged.
 */
package com.fendato.presentation.settings.cloud

private class ChangeEmailStepEmailChanged(
    private val viewModel: CloudAccountViewModel
) : (String) -> Unit {
    override fun invoke(email: String) = viewModel.onEmailChanged(email)
}

/*
 * Hands every email string it receives directly to the view model's onEmailChanged.
 */
package com.fendato.presentation.settings.cloud

private class LogInStepEmailChanged(
    private val viewModel: CloudAccountViewModel
) : (String) -> Unit {
    override fun invoke(email: String) = viewModel.onEmailChanged(email)
}

/*
 * Forwards each password string it is called with to viewModel.onPasswordChanged.
 */
package com.fendato.presentation.settings.cloud

private class DeleteAccountStepPasswordChanged(
    private val viewModel: CloudAccountViewModel
) : (String) -> Unit {
    override fun invoke(password: String) = viewModel.onPasswordChanged(password)
}

/*
 * Holds a view model reference and calls its changePassword when invoked.
 */
package com.fendato.presentation.settings.cloud

private class ChangePasswordCodeStepChangePasswordButton(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.changePassword()
}

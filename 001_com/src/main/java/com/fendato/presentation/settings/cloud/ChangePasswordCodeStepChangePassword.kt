/*
 * Calling this no-argument function object invokes changePassword on the view model.
 */
package com.fendato.presentation.settings.cloud

private class ChangePasswordCodeStepChangePassword(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.changePassword()
}

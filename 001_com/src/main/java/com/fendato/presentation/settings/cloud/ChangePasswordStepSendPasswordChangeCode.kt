/*
 * Adapts the view model's sendPasswordChangeCode to a function type taking no arguments.
 */
package com.fendato.presentation.settings.cloud

private class ChangePasswordStepSendPasswordChangeCode(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.sendPasswordChangeCode()
}

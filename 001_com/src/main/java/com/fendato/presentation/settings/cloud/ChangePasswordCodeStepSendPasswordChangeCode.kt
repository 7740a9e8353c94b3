/*
 * Calling this no-argument function object invokes sendPasswordChangeCode on the stored view
 * model.
 */
package com.fendato.presentation.settings.cloud

private class ChangePasswordCodeStepSendPasswordChangeCode(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.sendPasswordChangeCode()
}

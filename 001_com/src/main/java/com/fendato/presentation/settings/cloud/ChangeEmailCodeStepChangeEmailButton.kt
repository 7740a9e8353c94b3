/*
 * Each call of this no-argument function object runs viewModel.changeEmail once.
 */
package com.fendato.presentation.settings.cloud

private class ChangeEmailCodeStepChangeEmailButton(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.changeEmail()
}

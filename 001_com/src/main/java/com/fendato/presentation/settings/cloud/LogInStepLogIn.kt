/*
 * Calling this no-argument function object invokes logIn on the stored view model.
 */
package com.fendato.presentation.settings.cloud

private class LogInStepLogIn(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.logIn()
}

/*
 * Exposes the view model's completeSetup call as a no-argument function object.
 */
package com.fendato.presentation.settings.selfhost

private class CompleteSetupAction(
    private val viewModel: SelfHostSetupViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.completeSetup()
    }
}

/*
 * Exposes dismissConfigurationWarning on the view model as a parameterless function value for
 * callers.
 */
package com.fendato.presentation.settings.selfhost

private class DismissConfigurationWarningAction(
    private val viewModel: SelfHostSetupViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissConfigurationWarning()
    }
}

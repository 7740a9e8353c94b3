/*
 * Exposes hideRecoveryPassphrase on the view model as a parameterless function value for callers.
 */
package com.fendato.presentation.settings.selfhost

private class HideRecoveryPassphraseAction(
    private val viewModel: SelfHostSetupViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.hideRecoveryPassphrase()
    }
}

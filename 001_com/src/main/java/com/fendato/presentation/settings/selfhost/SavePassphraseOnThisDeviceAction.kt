/*
 * Exposes savePassphraseOnThisDevice on the view model as a parameterless function value for
 * callers.
 */
package com.fendato.presentation.settings.selfhost

private class SavePassphraseOnThisDeviceAction(
    private val viewModel: SelfHostSetupViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.savePassphraseOnThisDevice()
    }
}

/*
 * Exposes the view model's existing-passphrase callback as a (String) -> Unit, forwarding each
 * edited text unchanged.
 */
package com.fendato.presentation.settings.selfhost

private class ExistingPassphraseChangedHandler(
    private val viewModel: SelfHostSetupViewModel
) : (String) -> Unit {
    override fun invoke(passphrase: String) {
        viewModel.onExistingPassphraseChanged(passphrase)
    }
}

/*
 * Exposes the view model's passphrase-to-save callback as a (String) -> Unit, forwarding each
 * edited text unchanged.
 */
package com.fendato.presentation.settings.selfhost

private class PassphraseToSaveChangedHandler(
    private val viewModel: SelfHostSetupViewModel
) : (String) -> Unit {
    override fun invoke(passphrase: String) {
        viewModel.onPassphraseToSaveChanged(passphrase)
    }
}

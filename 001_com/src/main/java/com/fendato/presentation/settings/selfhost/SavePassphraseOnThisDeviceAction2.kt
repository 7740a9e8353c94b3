package com.fendato.presentation.settings.selfhost

private class SavePassphraseOnThisDeviceAction2(
    private val viewModel: SelfHostSetupViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.savePassphraseOnThisDevice()
    }
}

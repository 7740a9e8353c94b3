/*
 * Exposes the view model's risk-acknowledgement callback as a (Boolean) -> Unit, passing each
 * value straight through.
 */
package com.fendato.presentation.settings.selfhost

private class AcknowledgeRiskChangedHandler(
    private val viewModel: SelfHostSetupViewModel
) : (Boolean) -> Unit {
    override fun invoke(acknowledged: Boolean) {
        viewModel.onAcknowledgeRiskChanged(acknowledged)
    }
}

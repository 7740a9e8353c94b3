/*
 * Each call of this no-argument function forwards to viewModel.goBack.
 */
package com.fendato.presentation.settings.cloud

private class ChangeEmailCodeStepGoBack(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.goBack()
}

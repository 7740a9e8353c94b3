/*
 * A no-argument function object that delegates straight to viewModel.goBack.
 */
package com.fendato.presentation.settings.cloud

private class ChangePasswordCodeStepGoBack(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.goBack()
}

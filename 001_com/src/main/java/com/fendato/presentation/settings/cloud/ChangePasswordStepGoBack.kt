/*
 * Each invocation of this callback calls goBack on the view model.
 */
package com.fendato.presentation.settings.cloud

private class ChangePasswordStepGoBack(
    private val viewModel: CloudAccountViewModel
) : () -> Unit {
    override fun invoke() = viewModel.goBack()
}

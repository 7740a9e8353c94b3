/*
 * Forwards each Boolean it is called with, unchanged, to the view model's
 * onLogOutOtherDevicesChanged.
 */
package com.fendato.presentation.settings.cloud

private class ChangePasswordCodeStepLogOutOtherDevicesChanged(
    private val viewModel: CloudAccountViewModel
) : (Boolean) -> Unit {
    override fun invoke(logOut: Boolean) = viewModel.onLogOutOtherDevicesChanged(logOut)
}

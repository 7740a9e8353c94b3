/*
 * Signs this device out through cloudAccountRepository and leaves the screen state untouched.
 */
package com.fendato.presentation.settings.cloud

internal suspend fun CloudAccountViewModel.signOutThisDeviceAccount() {
    cloudAccountRepository.signOutThisDevice()
}

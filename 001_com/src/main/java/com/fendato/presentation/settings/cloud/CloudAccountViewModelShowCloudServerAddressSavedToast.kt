/*
 * Reads the localized "server address saved" string from Compose resources and shows it in a
 * native toast, suspending while the string loads.
 */
package com.fendato.presentation.settings.cloud

import com.fendato.domain.util.system.showNativeToast

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.cloud_server_address_saved

import org.jetbrains.compose.resources.getString

internal suspend fun CloudAccountViewModel.showCloudServerAddressSavedToast() {
    showNativeToast(getString(Res.string.cloud_server_address_saved))
}

/*
 * Wraps a SettingsViewModel as a function value taking a SelfHostSyncNetwork, passing each network
 * on to setSyncNetwork unchanged.
 */
package com.fendato.presentation.settings

import com.fendato.domain.selfhost.sync.SelfHostSyncNetwork

internal class SyncNetworkSetter(private val viewModel: SettingsViewModel) : (SelfHostSyncNetwork) -> Unit {
    override fun invoke(network: SelfHostSyncNetwork) {
        viewModel.setSyncNetwork(network)
    }
}

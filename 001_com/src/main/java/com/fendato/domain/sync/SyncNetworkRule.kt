package com.fendato.domain.sync

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.selfhost.sync.MeteredNetworkChecker
import com.fendato.domain.selfhost.sync.SelfHostSyncNetwork

/** The decision — what the user has chosen and what the link allows. */
class SyncNetworkRule(
    private val settingsManager: SettingsManager,
    private val meteredNetworkChecker: MeteredNetworkChecker,
) {
    /** The link the user chose for sync, decoded from its stored key. */
    fun chosenNetwork(): SelfHostSyncNetwork =
        SelfHostSyncNetwork.fromStoredName(settingsManager.getSelfHostSyncNetwork())

    /** True when the chosen link permits a sync over the link we are on. */
    fun isOnAllowedNetwork(): Boolean =
        chosenNetwork().allowsSync(meteredNetworkChecker.isOnMeteredNetwork())
}

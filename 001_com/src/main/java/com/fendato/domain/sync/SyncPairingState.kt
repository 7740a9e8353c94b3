package com.fendato.domain.sync

import com.fendato.data.local.prefs.SettingsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Whether this desktop is paired with another device for LAN sync. */
class SyncPairingState(private val settingsManager: SettingsManager) {
    private val paired = MutableStateFlow(settingsManager.syncEncryptionKey.isNotEmpty())
    val isPaired: StateFlow<Boolean> = paired.asStateFlow()

    /** A request signed with the pairing's keys arrived, so the other device holds them. */
    fun markPaired() {
        paired.value = true
    }

    /** Forgets the pairing's keys on this device. */
    fun unpairLocally() {
        settingsManager.clearLanSyncPairing()
        paired.value = false
    }
}

package com.fendato.domain.selfhost.sync

import com.fendato.domain.selfhost.crypto.SecureSyncKeyStorage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Whether this device holds both server credentials and the vault key. */
class SelfHostConnectionState(private val keyStorage: SecureSyncKeyStorage) {
    private val connected = MutableStateFlow(readConnected())
    val isConnected: StateFlow<Boolean> = connected.asStateFlow()

    /** Re-reads the key storage after setup or disconnect. */
    fun refresh() {
        connected.value = readConnected()
    }

    private fun readConnected() = keyStorage.getServerCredentials() != null && keyStorage.getEncryptionKey() != null
}

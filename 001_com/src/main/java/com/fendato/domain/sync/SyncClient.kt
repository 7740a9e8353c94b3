package com.fendato.domain.sync

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.data.local.prefs.SettingsManager

/** The calling side of LAN sync: signs its requests and seals media with the pairing's keys. */
class SyncClient(
    val seal: LanSyncSeal,
    val syncEncryptionManager: SyncEncryptionManager,
    val settingsManager: SettingsManager,
)

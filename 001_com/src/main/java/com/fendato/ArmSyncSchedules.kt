/*
 * Arms background sync once the desktop secret store is ready, with every dependency taken from
 * the global Koin container. Self-host sync counts as configured only when both server credentials
 * and an encryption key are stored. In that case it schedules the daily sync followed by media
 * sync and starts the foreground poller. Cloud sync scheduling starts only in debug builds,
 * whatever the self-host state.
 */
package com.fendato

import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.domain.cloud.sync.CloudSyncScheduler
import com.fendato.domain.selfhost.crypto.SecureSyncKeyStorage
import com.fendato.domain.selfhost.sync.ForegroundSyncPoller
import com.fendato.domain.selfhost.sync.SelfHostSyncLog
import com.fendato.domain.selfhost.sync.SelfHostSyncScheduler
import com.fendato.domain.util.system.isDebugBuild
import org.koin.core.context.GlobalContext

internal suspend fun armSyncSchedules() {
    val koinApp = GlobalContext.get()
    val rootScope = koinApp
    val desktopSecretStore = rootScope.get<DesktopSecretStore>()
    // Suspends until the store reports ready; the key lookups below run only after this wait.
    desktopSecretStore.awaitReadyState()

    val syncKeyStorage = rootScope.get<SecureSyncKeyStorage>()
    val scheduler = rootScope.get<SelfHostSyncScheduler>()
    val foregroundSyncPoller = rootScope.get<ForegroundSyncPoller>()
    // If either value is null, nothing is scheduled and only a log line is written.
    val isSelfHostConfigured =
        syncKeyStorage.getServerCredentials() != null && syncKeyStorage.getEncryptionKey() != null

    if (isSelfHostConfigured) {
        SelfHostSyncLog.d("DesktopMain: vault already configured, arming background sync schedules on launch")
        scheduler.scheduleDailySyncThenMediaSync()
        foregroundSyncPoller.start()
    } else {
        SelfHostSyncLog.d("DesktopMain: no self-host vault configured, skipping background sync schedules")
    }

    if (isDebugBuild()) {
        rootScope.get<CloudSyncScheduler>().start()
    }
}

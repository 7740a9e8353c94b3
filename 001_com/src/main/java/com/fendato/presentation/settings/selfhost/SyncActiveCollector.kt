/*
 * Turns each sync-active flag into the manual sync status in connected state and logs the change.
 * When sync stops, it also reloads the last sync time from settings.
 */
package com.fendato.presentation.settings.selfhost

import com.fendato.domain.selfhost.sync.SelfHostSyncLog

import kotlinx.coroutines.flow.FlowCollector

internal class SyncActiveCollector(
    private val viewModel: SelfHostSetupViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        SelfHostSyncLog.d("ViewModel: isSyncActive changed to $value")
        viewModel.updateConnected {
            it.copy(
                manualSyncStatus = if (value) ManualSyncStatus.SYNCING else ManualSyncStatus.IDLE,
                lastSyncedAtMillis = if (value) it.lastSyncedAtMillis else viewModel.settingsManager.selfHostLastSyncTimestamp.takeIf { ts -> ts > 0 },
            )
        }
    }
}

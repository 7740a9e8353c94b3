/*
 * Logs each sync error change and copies it into the connected state's errorMessage, so a null
 * value clears the message.
 */
package com.fendato.presentation.settings.selfhost

import com.fendato.domain.selfhost.sync.SelfHostSyncLog

import kotlinx.coroutines.flow.FlowCollector

internal class SyncErrorCollector(
    private val viewModel: SelfHostSetupViewModel,
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        SelfHostSyncLog.d("ViewModel: syncError changed to $value")
        viewModel.updateConnected { it.copy(errorMessage = value) }
    }
}

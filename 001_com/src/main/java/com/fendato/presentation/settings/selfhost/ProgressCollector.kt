/*
 * Copies each collected pair of notes and images sync progress into the view model's connected
 * state through updateConnected.
 */
package com.fendato.presentation.settings.selfhost

import com.fendato.domain.selfhost.sync.SelfHostSyncProgress

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressCollector(
    private val viewModel: SelfHostSetupViewModel,
) : FlowCollector<Pair<SelfHostSyncProgress?, SelfHostSyncProgress?>> {

    override suspend fun emit(value: Pair<SelfHostSyncProgress?, SelfHostSyncProgress?>) {
        val (notes, images) = value
        viewModel.updateConnected {
            // A null entry is written as is and clears that progress field.
            it.copy(notesProgress = notes, imagesProgress = images)
        }
    }
}

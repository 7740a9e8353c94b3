/*
 * When the update-required flag is true, loads the localized update-required message and stores it
 * as the connected state's error message.
 */
package com.fendato.presentation.settings.selfhost

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.message_selfhost_update_required

import kotlinx.coroutines.flow.FlowCollector

import org.jetbrains.compose.resources.getString

internal class UpdateRequiredCollector(
    private val viewModel: SelfHostSetupViewModel,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // A false value leaves any existing error message in place instead of clearing it.
        if (!value) return
        val message = getString(Res.string.message_selfhost_update_required)
        viewModel.updateConnected { it.copy(errorMessage = message) }
    }
}

/*
 * Calls showMainWindow once for each show-window request, suspending for as long as the flow is
 * collected.
 */
package com.fendato

import com.fendato.core.desktop.DesktopSingleInstance
import kotlinx.coroutines.flow.collect

internal class ShowWindowRequestListener(
    private val showMainWindow: () -> Unit,
) {
    suspend fun listen() {
        DesktopSingleInstance.showWindowRequests.collect { showMainWindow() }
    }
}

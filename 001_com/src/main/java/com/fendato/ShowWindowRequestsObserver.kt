package com.fendato

import com.fendato.core.desktop.DesktopSingleInstance
import java.awt.Frame

/**
 * Raises [currentWindow] to the front every time
 * [DesktopSingleInstance] emits a show-window request.
 */
internal suspend fun observeShowWindowRequests(currentWindow: Frame) {
    // Suspends until the flow completes or the caller is cancelled.
    DesktopSingleInstance.showWindowRequests.collect(WindowRaiseCollector(currentWindow))
}

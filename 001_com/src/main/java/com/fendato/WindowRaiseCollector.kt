package com.fendato

import com.fendato.presentation.desktop.window.raiseWindowToFront
import java.awt.Frame
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that brings [currentWindow] to the front on every emission.
 */
internal class WindowRaiseCollector(
    private val currentWindow: Frame,
) : FlowCollector<Unit> {
    /**
     * The emitted Unit carries no data; each emission alone triggers one raise.
     */
    override suspend fun emit(value: Unit) {
        raiseWindowToFront(currentWindow)
    }
}

package com.fendato

import java.awt.Frame
import kotlinx.coroutines.flow.FlowCollector

/** Brings the window to front and focuses it on every emitted value. */
internal class FocusWindowCollector(
    private val window: Frame,
) : FlowCollector<String> {
    /**
     * The emitted string is ignored; any emission raises and focuses the window.
     */
    override suspend fun emit(value: String) {
        window.toFront()
        window.requestFocus()
    }
}

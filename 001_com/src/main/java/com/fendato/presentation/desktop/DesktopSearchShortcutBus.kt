/*
 * Relays the search shortcut: the key handler calls requestOpen, and the search palette collects
 * openRequests.
 */
package com.fendato.presentation.desktop

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Carries Ctrl/Cmd+F from the window's key handler to the search palette. */
object DesktopSearchShortcutBus {
    /**
     * With one slot and DROP_OLDEST, tryEmit never suspends. A request sent while nobody is
     * collecting is lost.
     */
    private val mutableOpenRequests =
        MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val openRequests: SharedFlow<Unit> = mutableOpenRequests.asSharedFlow()

    fun requestOpen() {
        mutableOpenRequests.tryEmit(Unit)
    }
}

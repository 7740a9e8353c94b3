package com.fendato.presentation.desktop

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Carries an Esc press no focused element used, from the window's key handler to the screens. */
object DesktopEscapeKeyBus {
    private val mutablePresses =
        MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val presses: SharedFlow<Unit> = mutablePresses.asSharedFlow()

    fun notifyPressed() {
        mutablePresses.tryEmit(Unit)
    }
}

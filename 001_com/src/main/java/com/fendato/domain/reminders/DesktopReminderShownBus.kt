/*
 * Lets any code in the process signal that a desktop reminder was shown: callers invoke
 * reminderShown, and listeners collect remindersShown.
 */
package com.fendato.domain.reminders

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Process-local signal bus raised when a desktop reminder has been shown.
 */
object DesktopReminderShownBus {
    /**
     * With no replay and one buffer slot that drops the oldest value, tryEmit never fails or
     * suspends, but a listener that subscribes late misses earlier signals.
     */
    private val _remindersShown = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val remindersShown: SharedFlow<Unit> = _remindersShown.asSharedFlow()

    fun reminderShown() {
        _remindersShown.tryEmit(Unit)
    }
}

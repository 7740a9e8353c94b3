/*
 * Brings the given window to the front each time a reminder click is posted.
 */
package com.fendato

import com.fendato.domain.reminders.ReminderClickBus
import com.fendato.presentation.desktop.window.raiseWindowToFront
import java.awt.Frame
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun raiseWindowOnReminderClick(currentWindow: Frame) {
    // Null ids are skipped, and the collection suspends for as long as the flow stays active.
    ReminderClickBus.pendingBlockId
        .filterNotNull()
        .collect { raiseWindowToFront(currentWindow) }
}

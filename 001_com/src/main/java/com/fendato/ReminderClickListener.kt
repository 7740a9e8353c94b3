package com.fendato

import com.fendato.domain.reminders.ReminderClickBus
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull

/** Handles reminder notification clicks on JVM by bringing the main window to front. */
internal class ReminderClickListener(
    private val showMainWindow: () -> Unit,
) {
    /**
     * Only non-null block ids trigger the window; the id value itself is not used here.
     */
    suspend fun listen() {
        ReminderClickBus.pendingBlockId.filterNotNull().collect { showMainWindow() }
    }
}

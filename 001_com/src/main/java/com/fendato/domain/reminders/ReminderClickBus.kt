package com.fendato.domain.reminders

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The block id of the last clicked reminder notification, held until the UI has opened it.
 */
object ReminderClickBus {
    private val _pendingBlockId = MutableStateFlow<String?>(null)
    val pendingBlockId: StateFlow<String?> = _pendingBlockId.asStateFlow()

    fun reminderClicked(blockId: String) {
        _pendingBlockId.value = blockId
    }

    fun consumePendingBlockId() {
        _pendingBlockId.value = null
    }
}

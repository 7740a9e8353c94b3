/*
 * Lets the rescheduler schedule a block's reminder at an epoch-millisecond time, and cancel that
 * reminder by block id.
 */
package com.fendato.domain.reminders

interface ReminderScheduler {
    fun schedule(blockId: String, noteTitle: String, text: String, timestamp: Long)
    fun cancel(blockId: String)
}

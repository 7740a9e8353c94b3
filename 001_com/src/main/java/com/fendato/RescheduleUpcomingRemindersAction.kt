/*
 * Suspend function object that reschedules upcoming reminders when invoked; the passed coroutine
 * scope is not used.
 */
package com.fendato

import com.fendato.domain.reminders.ReminderRescheduler
import kotlinx.coroutines.CoroutineScope

class RescheduleUpcomingRemindersAction(
    private val reminderRescheduler: ReminderRescheduler,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        reminderRescheduler.rescheduleUpcomingReminders()
    }
}

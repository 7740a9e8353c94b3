/*
 * On each flow emission, reschedules upcoming reminders and then birthday reminders; the emitted
 * Unit carries no data.
 */
package com.fendato

import com.fendato.domain.people.BirthdayReminderScheduler
import com.fendato.domain.reminders.ReminderRescheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ReminderRescheduleCollector(
    private val reminderRescheduler: ReminderRescheduler,
    private val birthdayReminderScheduler: BirthdayReminderScheduler,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // emit suspends until both calls return, so upstream waits before its next value.
        withContext(Dispatchers.IO) {
            reminderRescheduler.rescheduleUpcomingReminders()
            birthdayReminderScheduler.rescheduleBirthdayReminders()
        }
    }
}

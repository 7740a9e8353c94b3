package com.fendato

import androidx.compose.runtime.MutableState
import com.fendato.domain.people.BirthdayReminderScheduler
import com.fendato.domain.reminders.DesktopReminderShownBus
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.util.system.StartupLog
import kotlin.time.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

internal suspend fun reminderStartup(isBackgroundStartupAllowed: MutableState<Boolean>) {
    // Read once; later changes to the state are not observed.
    if (!isBackgroundStartupAllowed.value) {
        return
    }

    val reminderRescheduler = GlobalContext.get().get<ReminderRescheduler>()
    val stepName = "Reminder rescheduling"
    StartupLog.step("$stepName started")
    val startedAt = TimeSource.Monotonic.markNow()
    // The duration is logged even if rescheduling throws; the exception still propagates, so
    // collection below never starts.
    try {
        withContext(Dispatchers.IO) {
            reminderRescheduler.rescheduleUpcomingReminders()
        }
    } finally {
        StartupLog.step("$stepName ended after ${startedAt.elapsedNow().inWholeMilliseconds} ms")
    }

    val birthdayReminderScheduler = GlobalContext.get().get<BirthdayReminderScheduler>()
    // Never returns: the shared flow is collected for the lifetime of the caller. Each shown
    // reminder reschedules task reminders, then birthday reminders; a throw from either ends the
    // collection.
    DesktopReminderShownBus.remindersShown.collect(
        ReminderRescheduleCollector(reminderRescheduler, birthdayReminderScheduler),
    )
}

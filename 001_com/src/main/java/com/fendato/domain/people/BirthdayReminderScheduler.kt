/*
 * Keeps scheduled birthday notifications in step with the stored people and the birthday reminder
 * settings. `start` launches one long-lived collector in the app scope. It watches a birthday
 * summary of the people together with the enabled flag and the minute of day, and calls
 * `rescheduleBirthdayReminders` on each distinct change. That method runs under a mutex. It works
 * out the wanted reminders, cancels ids that are no longer wanted, schedules the rest and records
 * the scheduled ids in settings so later runs know what to cancel.
 */
package com.fendato.domain.people

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.reminders.ReminderScheduler
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.notifications_birthday
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.TimeZone
import kotlin.time.Clock
import org.jetbrains.compose.resources.getString

class BirthdayReminderScheduler(
    private val peopleRepository: PeopleRepository,
    private val settingsManager: SettingsManager,
    private val reminderScheduler: ReminderScheduler,
    private val appScope: CoroutineScope,
) {
    /**
     * Null until `start` runs; once set, further `start` calls return at once.
     */
    private var watchingJob: Job? = null
    /**
     * Serializes reschedule runs so two callers never interleave reading and saving the recorded
     * id set.
     */
    private val reschedulingLock = Mutex()

    fun start() {
        if (watchingJob != null) return

        watchingJob = appScope.launch {
            try {
                val birthdaysThatShapeReminders = peopleRepository.observePeopleWithDetails()
                    .map { people -> birthdaySummaryOf(people) }

                // Because the people are mapped to a summary first, `distinctUntilChanged` skips
                // reschedules when people change in ways that leave that summary equal.
                combine(
                    birthdaysThatShapeReminders,
                    settingsManager.birthdayRemindersEnabledFlow,
                    settingsManager.birthdayReminderMinuteOfDayFlow,
                ) { birthdays, isEnabled, minuteOfDay ->
                    Triple(birthdays, isEnabled, minuteOfDay)
                }
                    .distinctUntilChanged()
                    .collect {
                        // The combined values are not passed on; the reschedule reads people and
                        // settings again itself.
                        rescheduleBirthdayReminders()
                    }
            } catch (cancelled: CancellationException) {
                // Cancellation is rethrown so the job ends normally; any other exception is
                // printed and collection stops.
                throw cancelled
            } catch (error: Exception) {
                error.printStackTrace()
            }
        }
    }

    suspend fun rescheduleBirthdayReminders() {
        reschedulingLock.withLock {
            try {
                // When reminders are disabled, the list of reminders comes out empty, so every
                // previously recorded id is cancelled.
                val people = if (settingsManager.isBirthdayRemindersEnabled) {
                    peopleRepository.observePeopleWithDetails().first()
                } else {
                    emptyList()
                }
                val reminderMinuteOfDay = settingsManager.birthdayReminderMinuteOfDay
                val now = Clock.System.now().toEpochMilliseconds()
                val timeZone = TimeZone.currentSystemDefault()

                val reminders = people.mapNotNull { person ->
                    nextBirthdayReminder(
                        person = person,
                        reminderMinuteOfDay = reminderMinuteOfDay,
                        nowMillis = now,
                        timeZone = timeZone,
                    )
                }
                // Example: recorded {a,b} and wanted {b,c} first save {a,b,c} and then cancel a;
                // if cancelling a throws, the final save is {b,c,a}.
                val wantedReminderIds = reminders.mapTo(mutableSetOf(), BirthdayReminder::reminderId)
                val previouslyScheduledIds = settingsManager.getScheduledBirthdayReminderIds()

                // Keep both old and new ids recorded until scheduling has finished.
                settingsManager.saveScheduledBirthdayReminderIds(previouslyScheduledIds + wantedReminderIds)

                // Ids whose cancel threw are kept so a later run tries to cancel them again.
                val idsThatFailedToCancel = (previouslyScheduledIds - wantedReminderIds)
                    .filterNot { reminderId -> changeOneReminder { reminderScheduler.cancel(reminderId) } }

                val notificationTitle = getString(Res.string.notifications_birthday)
                reminders.forEach { reminder ->
                    val notificationText = birthdayReminderText(reminder)
                    changeOneReminder {
                        reminderScheduler.schedule(
                            blockId = reminder.reminderId,
                            noteTitle = notificationTitle,
                            text = notificationText,
                            timestamp = reminder.timestamp,
                        )
                    }
                }

                // A schedule call that threw still leaves its id in the saved set, since only
                // cancel results are checked.
                settingsManager.saveScheduledBirthdayReminderIds(wantedReminderIds + idsThatFailedToCancel)
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                cause.printStackTrace()
            }
        }
    }

    /**
     * Prints and swallows any Exception and returns whether the change succeeded, so one failed
     * reminder does not stop the rest.
     */
    private fun changeOneReminder(change: () -> Unit): Boolean {
        return try {
            change()
            true
        } catch (cause: Exception) {
            cause.printStackTrace()
            false
        }
    }
}

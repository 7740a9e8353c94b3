/*
 * Runs five app startup steps one after another on the IO dispatcher, fetching each dependency
 * from the global Koin container and logging each step's start and duration through StartupLog.
 * Steps run in the written order, and an exception in one skips the rest.
 */
package com.fendato

import com.fendato.domain.people.BirthdayReminderScheduler
import com.fendato.domain.people.BirthdaysCategoryKeeper
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.sample.SampleNotesSeeder
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.util.system.StartupLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import kotlin.time.TimeSource

class StartupStepsRunner : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope argument is unused; the work runs in the caller's coroutine, so invoke returns
        // only after every step has finished.
        withContext(Dispatchers.IO) {
            timeStartupStep("Space preparation") {
                GlobalContext.get().get<SpaceRepository>()
                    .prepareSpacesForLaunch()
            }
            timeStartupStep("Sample notes") {
                GlobalContext.get().get<SampleNotesSeeder>().seedIfFirstStart()
            }
            timeStartupStep("Daily note and category move to account") {
                val repository = GlobalContext.get().get<NoteRepository>()
                // Looks up the CoroutineScope registered under the "AppScope" qualifier, which the
                // move operation receives instead of the startup scope.
                val appScope = GlobalContext.get().get<CoroutineScope>(named("AppScope"))
                repository.moveDailyNotesAndCategoriesToAccount(appScope)
            }
            timeStartupStep("Birthdays category keeper start") {
                GlobalContext.get().get<BirthdaysCategoryKeeper>().start()
            }
            timeStartupStep("Birthday reminder start") {
                GlobalContext.get().get<BirthdayReminderScheduler>().start()
            }
        }
    }
}

// Logs when a startup step begins and how long it took, even if it fails.
private inline fun <T> timeStartupStep(stepName: String, block: () -> T): T {
    StartupLog.step("$stepName started")
    // A monotonic mark keeps the measured duration unaffected by wall-clock changes during the
    // step.
    val startedAt = TimeSource.Monotonic.markNow()
    try {
        return block()
    } finally {
        StartupLog.step("$stepName ended after ${startedAt.elapsedNow().inWholeMilliseconds} ms")
    }
}

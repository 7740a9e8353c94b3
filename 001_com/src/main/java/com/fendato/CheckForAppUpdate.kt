/*
 * Runs the launch update check and logs its start and end as startup steps, with elapsed
 * milliseconds from a monotonic clock. The end step is logged in finally, so it appears even if
 * the check throws.
 */
package com.fendato

import com.fendato.domain.update.AppUpdateController
import com.fendato.domain.util.system.StartupLog
import org.koin.core.context.GlobalContext
import kotlin.time.TimeSource

internal suspend fun checkForAppUpdate() {
    val checkUpdateStep = "Update check"
    StartupLog.step("$checkUpdateStep started")
    val updateCheckStartedAt = TimeSource.Monotonic.markNow()
    try {
        GlobalContext.get().get<AppUpdateController>().checkOnLaunch()
    } finally {
        val elapsedMillis = updateCheckStartedAt.elapsedNow().inWholeMilliseconds
        StartupLog.step("$checkUpdateStep ended after $elapsedMillis ms")
    }
}

/*
 * Runs an endless maintenance loop for repeating template rows. It first waits for the first
 * content render or its timeout, then for the launch job if one was given. Each pass then creates
 * the rows due at the current local time and waits until the returned next check time.
 */
package com.fendato.presentation.home

import com.fendato.domain.database.RepeatingTemplateSchedule
import com.fendato.domain.database.localNow
import com.fendato.domain.database.millisecondsUntil
import com.fendato.presentation.shared.FirstContentRenderSignal
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class HomeViewModelMaintenance(
    private val viewModel: HomeViewModel,
    private val launchMaintenance: Job?
) {
    suspend fun run() {
        FirstContentRenderSignal.awaitFirstContentOrTimeout()
        launchMaintenance?.join()
        // Create due rows, then wait until the next due time or a schedule change.
        while (true) {
            val now = localNow()
            val nextCheckAt = viewModel.repeatingTemplateRowCreator.createRowsDueAt(now)
            // A timeout yields null and a schedule change yields its value; either way the loop
            // repeats, ending only when the coroutine is cancelled.
            withTimeoutOrNull(nextCheckAt.millisecondsUntil().toDuration(DurationUnit.MILLISECONDS)) {
                RepeatingTemplateSchedule.changes.first()
            }
        }
    }
}

/*
 * Applies one chosen recurrence edit scope to every pending recurring deletion target through the
 * editor view model's repository, one target after another.
 */
package com.fendato.presentation.shared.editor

import com.fendato.domain.model.RecurrenceEditScope

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

class ConfirmRecurringDeletionAction(
    private val pending: PendingRecurringDeletion,
    private val viewModel: BaseEditorViewModel,
    private val editScope: RecurrenceEditScope
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // Targets are deleted in list order, each by its block id and occurrence date with the
            // same editScope, so a failure part way leaves earlier deletes applied.
            pending.recurringTargets.forEach { target ->
                viewModel.repository.applyRecurrenceScopedDelete(target.blockId, target.occurrenceDate, editScope)
            }
        } catch (e: Exception) {
            // Cancellation is passed on; other failures stop the remaining deletes and are only
            // logged.
            if (e is CancellationException) throw e
            e.printStackTrace()
        }
    }
}

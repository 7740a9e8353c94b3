package com.fendato.presentation.daily

import com.fendato.domain.model.CheckboxBlock

/**
 * Recurring blocks keep completion per date, so checking one occurrence leaves other dates
 * unchanged.
 */
internal suspend fun DailyEditorViewModel.onVirtualOccurrenceToggled(
    current: CheckboxBlock,
    blockId: String,
    date: String,
    isChecked: Boolean,
) {
    try {
        if (current.recurrenceRule != null) {
            // Recurring occurrence: store the completion for this date only.
            repository.upsertOccurrenceCompletion(blockId, date, isChecked)
        } else {
            // Non-recurring task: toggle the task's own completion.
            repository.toggleTaskCompletion(blockId, isChecked)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

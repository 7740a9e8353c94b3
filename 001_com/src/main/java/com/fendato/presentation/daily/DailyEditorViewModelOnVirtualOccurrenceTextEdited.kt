package com.fendato.presentation.daily

import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.RecurrenceEditScope
import kotlin.coroutines.cancellation.CancellationException

/**
 * Cancellation is rethrown; any other Exception from either repository call is printed and not
 * rethrown, so callers get no failure signal.
 */
internal suspend fun DailyEditorViewModel.onVirtualOccurrenceTextEdited(
    current: CheckboxBlock,
    blockId: String,
    date: String,
    text: String,
) {
    try {
        if (current.recurrenceRule != null) {
            // Recurring occurrence: edit only this date's occurrence, keeping the block's other fields.
            repository.applyRecurrenceScopedEdit(
                originalBlockId = blockId,
                originalOccurrenceDate = date,
                scope = RecurrenceEditScope.THIS_EVENT,
                newTitle = text,
                newTimestamp = current.reminderTimestamp ?: System.currentTimeMillis(),
                newCategoryId = current.categoryId,
                newDurationMinutes = current.durationMinutes,
                newUrl = current.url,
                newDescription = current.description,
                newAllDay = current.allDay,
                newPersonNoteIds = current.personNoteIds,
            )
        } else {
            // Non-recurring task: update its text directly.
            repository.updateTaskText(blockId, text)
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

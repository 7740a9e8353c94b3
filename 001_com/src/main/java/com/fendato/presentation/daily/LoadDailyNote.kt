/*
 * Delegates a daily-note lookup by date string to the repository and returns its nullable result.
 */
package com.fendato.presentation.daily

import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.NoteRepository

internal suspend fun DailyEditorViewModel.loadDailyNote(repository: NoteRepository, date: String): NoteContent?
{
    return repository.getDailyNote(date)
}

package com.fendato.presentation.daily

import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.NoteRepository

/**
 * Pinned content is read through the daily-note lookup under a fixed key, not a date.
 */
internal suspend fun DailyEditorViewModel.loadPinnedContentRaw(repository: NoteRepository): NoteContent?
{
    // Fetch the raw global_pinned note from the repository.
    return repository.getDailyNote("global_pinned")
}

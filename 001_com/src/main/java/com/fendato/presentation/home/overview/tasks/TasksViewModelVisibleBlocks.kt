package com.fendato.presentation.home.overview.tasks

import com.fendato.domain.model.NoteBlock

/** Picks the completed blocks while they are being shown, the active ones otherwise. */
internal suspend fun visibleBlocks(
    active: List<NoteBlock>,
    completed: List<NoteBlock>,
    isShowing: Boolean,
): List<NoteBlock> = if (isShowing) completed else active

package com.fendato.presentation.daily

import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * Suspends, so call from a coroutine; returns the actions' list unfiltered.
 */
internal suspend fun loadLinkableCanvases(actions: DailyEditorPaneActions): List<NoteMetadataEntity> {
    return actions.getLinkableCanvases()
}

package com.fendato.presentation.daily

import com.fendato.domain.util.sync.NoteSyncEvent

/**
 * Upserts a moved block locally into its destination note.
 */
internal suspend fun DailyEditorViewModel.upsertMovedBlock(event: NoteSyncEvent)
{
    // The unchecked cast throws ClassCastException for any event other than BlockMoved.
    val blockMovedEvent = event as NoteSyncEvent.BlockMoved
    upsertBlockLocally(
        blockMovedEvent.blockId,
        blockMovedEvent.toDateString
    )
}

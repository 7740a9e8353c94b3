/*
 * Refreshes the cached preview for a moved block's destination date; the event must be BlockMoved,
 * or the cast throws.
 */
package com.fendato.presentation.daily

import com.fendato.domain.util.sync.NoteSyncEvent

internal suspend fun DailyEditorViewModel.refreshMovedBlockPreview(event: NoteSyncEvent)
{
    val blockMovedEvent = event as NoteSyncEvent.BlockMoved
    refreshPreviewCacheEntry(blockMovedEvent.toDateString)
}

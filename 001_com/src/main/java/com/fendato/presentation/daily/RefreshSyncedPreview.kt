/*
 * Refreshes the preview cache entry keyed by a synced entity's id.
 */
package com.fendato.presentation.daily

internal suspend fun DailyEditorViewModel.refreshSyncedPreview(syncedEntityId: String)
{
    refreshPreviewCacheEntry(syncedEntityId)
}

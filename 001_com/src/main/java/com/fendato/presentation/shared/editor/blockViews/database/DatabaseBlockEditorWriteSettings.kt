package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.database.withEditsFrom
import kotlinx.coroutines.flow.update

/** Writes the unsaved settings for [databaseIds] through the repository. */
internal suspend fun DatabaseBlockEditor.writeSettingsNow(databaseIds: List<String>) {
    for (databaseId in databaseIds) {
        // Databases with no unsaved settings are skipped.
        val live = unsavedSettings.value[databaseId] ?: continue
        val now = System.currentTimeMillis()
        // Filled inside the transform, so the rename check compares against the title stored just
        // before this write.
        var previousTitle: String? = null
        val written = repository.changeDatabaseSettings(databaseId) { saved ->
            previousTitle = saved.title
            withEditsFrom(saved, live, now)
        }
        // Nothing was written: drop the unsaved entry unless it was replaced in the meantime
        if (!written) {
            // Identity, not equality: an equal but newer entry stored while the write was
            // suspended is kept.
            unsavedSettings.update { if (it[databaseId] === live) it - databaseId else it }
        }
        // If it was written and the title changed from before, add it to rename queue
        if (written && previousTitle != live.title) {
            databaseIdsWithRenamesToIndex.add(databaseId)
        }
    }
}

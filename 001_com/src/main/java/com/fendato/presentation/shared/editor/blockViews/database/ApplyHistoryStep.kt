package com.fendato.presentation.shared.editor.blockViews.database

import com.fendato.domain.database.DatabaseRowChange
import com.fendato.domain.database.DatabaseSettingsChange
import com.fendato.domain.database.HistoryDirection

/**
 * Applies one history step: the row changes first, then the settings changes.
 *
 * [HistoryDirection.UNDO] applies the settings changes in **reverse** order.
 */
internal suspend fun DatabaseBlockEditor.applyHistoryStep(
    rowChanges: List<DatabaseRowChange>,
    direction: HistoryDirection,
    settingsChanges: List<DatabaseSettingsChange>
) {
    // Apply the row changes before the settings changes.
    if (rowChanges.isNotEmpty()) {
        repository.applyDatabaseRowChanges(rowChanges, direction)
    }
    // Each touched row is remembered once; distinct drops ids repeated across several cell
    // changes.
    rowChanges.map { it.rowNoteId }.distinct().forEach { rememberRowWasWritten(it) }
    // One timestamp for the whole step, so every settings change gets the same time.
    val now = System.currentTimeMillis()
    // Undo applies the settings changes in reverse order.
    val settingsChangesInApplyOrder =
        if (direction == HistoryDirection.UNDO) settingsChanges.asReversed() else settingsChanges
    for (change in settingsChangesInApplyOrder) {
        val wasWritten = repository.changeDatabaseSettings(change.databaseId) { saved ->
            change.settingsToWrite(direction, saved, now)
        }
        // A written title change marks the database for re-indexing.
        if (wasWritten && change.before.title != change.after.title) {
            databaseIdsWithRenamesToIndex.add(change.databaseId)
        }
    }
    // Bumped once per step, even when both lists are empty.
    _historyStepsApplied.value = _historyStepsApplied.value + 1
}

package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock

/**
 * One recorded change to a database's shared settings, from [before] to [after]. Applying it
 * writes only the settings that differ between the two, so later edits to other settings stay.
 */
data class DatabaseSettingsChange(
    val databaseId: String,
    val before: DatabaseBlock,
    val after: DatabaseBlock,
) {
    /** [saved] with this change's settings set for [direction], or null when nothing changes. */
    fun settingsToWrite(direction: HistoryDirection, saved: DatabaseBlock, now: Long): DatabaseBlock? {
        val target = if (direction == HistoryDirection.UNDO) before else after
        val changed = databaseSettings.filter { it.read(before) != it.read(after) }
        return saved.withSettingsFrom(target, changed, now).takeIf { it != saved }
    }
}

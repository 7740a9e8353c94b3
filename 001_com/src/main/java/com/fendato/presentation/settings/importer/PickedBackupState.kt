package com.fendato.presentation.settings.importer

import com.fendato.data.local.room.entity.SpaceEntity

/**
 * What the user has most recently picked for backup restore — nothing at all,
 * something mid-read, a read that failed, or a backup that was read and is
 * ready to restore.
 */
sealed interface PickedBackupState {
    data object NothingPicked : PickedBackupState
    data object Reading : PickedBackupState
    data class CouldNotRead(val reason: String) : PickedBackupState
    /**
     * Holds only plain values, so it can be compared and replaced without anything to close.
     */
    data class Ready(
        val pickedName: String,
        val spaces: List<SpaceEntity>,
        val hasDailyNotes: Boolean,
        val hasCalendar: Boolean
    ) : PickedBackupState
}

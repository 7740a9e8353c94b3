package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.keys.CloudDailyNoteIds
import com.fendato.domain.cloud.keys.CloudItemType

class CloudNoteSync(
    internal val streamRecords: CloudStreamRecords,
    private val dailyNoteIds: CloudDailyNoteIds,
    private val cloudItemDao: CloudItemDao,
    private val noteDao: NoteDao,
) {

    private suspend fun applyPulledNoteTombstone(pass: NotePass, stream: CloudStream, item: CloudRemoteItem) {
        withLocalDataLock {
            val row = cloudItemDao.getById(item.itemId, stream.appSpaceId)
            // Only rows with a parentId are marked deleted. A row without one is left as it is.
            if (row != null && row.parentId != null) {
                cloudItemDao.markDeleted(item.itemId, stream.appSpaceId)
            }
            // The note is looked up even when no row exists, so a daily note can still be deleted
            // through its date.
            localNoteOfItem(pass, stream, item, row)?.let { note ->
                noteDao.deleteNote(note)
            }
        }
    }

    internal suspend fun localNoteOfItem(pass: NotePass, stream: CloudStream, item: CloudRemoteItem, row: CloudItemEntity?): NoteMetadataEntity? {
        if (item.noteItemType() == CloudItemType.DAILY) {
            row?.localId?.let { localId ->
                noteDao.getNoteById(localId)
                    ?.takeIf { it.isDaily() && it.spaceId == "account" }
                    ?.let { return it }
            }
            // Fall back to the daily note whose date maps to this item id.
            return localDailyNotesByItemId(pass)[item.itemId]
        }
        // Non-daily notes match only by item id and only within this stream's app space.
        return noteDao.getNoteById(item.itemId)?.takeIf { !it.isDaily() && it.spaceId == stream.appSpaceId }
    }

    /**
     * Built once per pass and cached on it. Notes without a dateString are skipped. If two dates
     * map to the same item id, toMap keeps the later note.
     */
    private suspend fun localDailyNotesByItemId(pass: NotePass): Map<String, NoteMetadataEntity> =
        pass.localDailyNotesByItemId ?: noteDao.getAllDailyNoteMetadata("account")
            .mapNotNull { note -> note.dateString?.let { dailyItemIdOf(pass, it) to note } }
            .toMap()
            .also { pass.localDailyNotesByItemId = it }

    private suspend fun dailyItemIdOf(pass: NotePass, dateString: String): String = dailyNoteIds.dailyNoteId(
        streamRecords.openKeyOf(pass.accountStream, "account"),
        dateString,
    )

    private suspend fun rowNoLongerMatchesNote(pass: NotePass, stream: CloudStream, row: CloudItemEntity, note: NoteMetadataEntity): Boolean {
        val noteBelongsInThisRow = note.streamSpaceIdOf() == stream.appSpaceId && note.isDaily() == (row.itemType == "DAILY")
        // A deleted row counts as out of step exactly when the note still fits it. A live row
        // counts as out of step when the note does not fit it.
        if (row.isDeleted) return noteBelongsInThisRow
        if (!noteBelongsInThisRow) return true
        // A live row that fits the note still differs when its recorded parent is not the note's key parent.
        return row.parentId != keyParentIdOf(pass, stream, note)
    }

}

package com.fendato.domain.backup.manual

import com.fendato.data.local.room.entity.NoteMetadataEntity

/** Everything a backup import saved: the new spaces' [data] and the account notes it merged into. */
class SavedBackupImport(
    val data: FendatoBackupData,
    val mergedAccountNotes: List<NoteMetadataEntity>,
)

package com.fendato.domain.backup.manual

import com.fendato.data.local.room.entity.NoteMetadataEntity

/**
 * The account notes read from a backup file, plus the IDs of the daily notes, tasks inbox,
 * sub-notes and people.
 */
internal class AccountNotesInBackup(
    val dailyNotes: List<NoteMetadataEntity>,
    val tasksInbox: NoteMetadataEntity?,
    val subNotes: List<NoteMetadataEntity>,
    val people: List<NoteMetadataEntity>,
    val peopleToImport: List<NoteMetadataEntity>,
) {
    /**
     * Covers every list except peopleToImport; being a set, an ID found in several lists is
     * counted once.
     */
    val noteIds: Set<String> = (dailyNotes + listOfNotNull(tasksInbox) + subNotes + people)
        .mapTo(HashSet()) { it.noteId }
}
